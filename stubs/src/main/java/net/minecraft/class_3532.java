// Stand-in for Minecraft's class_3532 (host stub, not the game): only what x_x calls.
package net.minecraft;

public class class_3532 {
    public static int method_15340(int value, int min, int max) {
        return Math.min(Math.max(value, min), max);
    }

    public static float method_15363(float value, float min, float max) {
        return value < min ? min : Math.min(value, max);
    }

    public static double method_15350(double value, double min, double max) {
        return value < min ? min : Math.min(value, max);
    }

    public static float method_15362(float radians) {
        // Exact Math.cos here; the game reads a precomputed sine table, so its values can differ
        // slightly.
        return (float) Math.cos(radians);
    }

    public static float method_15374(float radians) {
        // Exact Math.sin here, where the game reads the same precomputed table.
        return (float) Math.sin(radians);
    }

    public static int method_15386(float value) {
        return (int) Math.ceil(value);
    }

    public static float method_16439(float delta, float start, float end) {
        return start + delta * (end - start);
    }

    public static double method_16436(double delta, double start, double end) {
        return start + delta * (end - start);
    }

    public static double method_15349(double y, double x) {
        return Math.atan2(y, x);
    }

    /** Degrees wrapped into [-180, 180). */
    public static float method_15393(float degrees) {
        float d = degrees % 360.0f;
        if (d >= 180.0f) d -= 360.0f;
        if (d < -180.0f) d += 360.0f;
        return d;
    }

    /** Lerp of angles in degrees the short way round. */
    public static float method_17821(float delta, float start, float end) {
        return start + delta * method_15393(end - start);
    }
}
