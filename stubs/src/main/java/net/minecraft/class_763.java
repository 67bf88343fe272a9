// Stand-in for Minecraft's class_763 (host stub, not the game): only what x_x calls.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_763 {
    private final Map<class_1792, class_1091> models = new HashMap<>();

    public void method_3309(class_1792 item, class_1091 modelId) {
        models.put(item, modelId);
    }

    /**
     * Does nothing; the game re-bakes every stored model here.
     */
    public void method_3310() {
    }
}
