// Stand-in for Minecraft's class_809 (host stub, not the game): only what x_x calls.
package net.minecraft;

import org.joml.Vector3f;

/** Every mode has the identity transformation; field_4303 is the ground one. */
public class class_809 {
    public final class_804 field_4303 = new class_804(new Vector3f(), new Vector3f(), new Vector3f(1, 1, 1));

    /**
     * Mode ignored, unlike the game's per-mode lookup.
     */
    public class_804 method_3503(class_811 mode) {
        return field_4303;
    }
}
