// Stand-in for Minecraft's class_898 (host stub, not the game): only what x_x calls.
package net.minecraft;

import org.joml.Quaternionf;

public class class_898 {
    private boolean renderHitboxes;

    public boolean method_3958() {
        return renderHitboxes;
    }

    public void method_3955(boolean value) {
        renderHitboxes = value;
    }

    public double method_23168(class_1297 entity) {
        double x = entity.method_23317(), y = entity.method_23318(), z = entity.method_23321();
        return x * x + y * y + z * z; // camera at the origin
    }

    /**
     * Always identity; the game returns the camera's rotation.
     */
    public Quaternionf method_24197() {
        return new Quaternionf();
    }
}
