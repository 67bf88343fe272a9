/*
 * A mutable wrapper model: setModel picks the target, every method except method_4712 forwards to
 * that target, and method_4712 always answers false.
 */
package zenvera.x_x.util;

import java.util.List;

import net.minecraft.class_1058;
import net.minecraft.class_1087;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_5819;
import net.minecraft.class_777;
import net.minecraft.class_806;
import net.minecraft.class_809;

/**
 * The model the 2D dropped-item path draws. It wraps the model last given to setModel and passes
 * every call on to it, but reports no depth.
 */
public class SimpleItemModel implements class_1087 {
    /**
     * Null until setModel is called, so a forwarding call made before then throws
     * NullPointerException.
     */
    private class_1087 model;

    /**
     * Re-points all later calls; the wrapper holds no other state.
     */
    public void setModel(class_1087 model) {
        this.model = model;
    }

    @Override
    public boolean method_4712() {
        // The only answer not taken from the wrapped model.
        return false;
    }

    @Override
    public class_809 method_4709() {
        return model.method_4709();
    }

    @Override
    public List<class_777> method_4707(class_2680 state, class_2350 face, class_5819 random) {
        // Quads come straight from the wrapped model for the given state, face and random.
        return model.method_4707(state, face, random);
    }

    @Override
    public boolean method_4708() {
        return model.method_4708();
    }

    @Override
    public boolean method_24304() {
        return model.method_24304();
    }

    @Override
    public boolean method_4713() {
        return model.method_4713();
    }

    @Override
    public class_1058 method_4711() {
        return model.method_4711();
    }

    @Override
    public class_806 method_4710() {
        return model.method_4710();
    }
}
