// Stand-in for Minecraft's class_1937 (host stub, not the game): only what x_x calls.
package net.minecraft;

public abstract class class_1937 implements class_1922 {
    public static final class_5321<class_1937> field_25179 = new class_5321<>();

    /** Stand-in state: the world's dimension (a fresh world is the overworld) and its time of day in ticks. */
    public class_5321<class_1937> registryKey = field_25179;
    public long timeOfDay;

    public abstract boolean method_8608();

    public class_5321<class_1937> method_27983() {
        return registryKey;
    }

    public long method_8532() {
        return timeOfDay;
    }

    /** The sun's angle as a fraction of a turn, as the overworld's dimension type gives it for the time of day. */
    public float method_30274(float tickDelta) {
        // Every dimension gets this overworld formula, where in the game the nether and end use a
        // fixed time instead.
        double day = Math.floorMod(method_8532(), 24000L) / 24000.0 - 0.25;
        day -= Math.floor(day);
        return (float) (day * 2.0 + (0.5 - Math.cos(day * Math.PI) / 2.0)) / 3.0F;
    }
}
