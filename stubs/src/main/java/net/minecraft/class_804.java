// Stand-in for Minecraft's class_804 (host stub, not the game): only what x_x calls.
package net.minecraft;

import org.joml.Vector3f;

public class class_804 {
    public final Vector3f field_4287;
    public final Vector3f field_4286;
    public final Vector3f field_4285;

    public class_804(Vector3f rotation, Vector3f translation, Vector3f scale) {
        field_4287 = rotation;
        field_4286 = translation;
        field_4285 = scale;
    }
}
