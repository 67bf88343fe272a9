package zenvera.x_x.util;

import net.minecraft.class_1087;
import net.minecraft.class_809;

/**
 * Stands in for a flat item model on the 2D dropped-item path. It wraps the model last given to
 * setItem and answers every call from it, reporting no depth.
 */
public class SimpleItemModel implements class_1087 {
    private class_1087 model;

    public void setItem(class_1087 model) {
        this.model = model;
    }

    @Override
    public boolean method_4712() {
        return false;
    }

    @Override
    public class_809 method_4709() {
        return model.method_4709();
    }
}
