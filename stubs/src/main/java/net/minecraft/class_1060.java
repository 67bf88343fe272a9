// Stand-in for Minecraft's class_1060 (host stub, not the game): only what x_x calls.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

/** Keeps registered textures by id; uploads nothing. */
public class class_1060 {
    private final Map<class_2960, class_1044> textures = new HashMap<>();

    public void method_4616(class_2960 id, class_1044 texture) {
        textures.put(id, texture);
    }

    public void method_4615(class_2960 id) {
        // Drops the entry only; the game's texture manager also closes the removed texture.
        textures.remove(id);
    }

    public class_1044 method_4619(class_2960 id) {
        return textures.get(id);
    }
}
