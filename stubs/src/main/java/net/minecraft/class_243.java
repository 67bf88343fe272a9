// Stand-in for Minecraft's class_243 (host stub, not the game): only what x_x calls.
package net.minecraft;

/**
 * No equals or hashCode, unlike the game's Vec3d, so equal coordinates compare unequal.
 */
public class class_243 {
    public static final class_243 field_1353 = new class_243(0, 0, 0);
    public final double field_1352, field_1351, field_1350;

    public class_243(double x, double y, double z) {
        field_1352 = x;
        field_1351 = y;
        field_1350 = z;
    }

    public double method_1027() {
        return field_1352 * field_1352 + field_1351 * field_1351 + field_1350 * field_1350;
    }

    public double method_1033() {
        return Math.sqrt(method_1027());
    }
}
