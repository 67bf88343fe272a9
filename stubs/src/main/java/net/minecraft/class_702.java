// Stand-in for Minecraft's class_702 (host stub, not the game): only what x_x calls.
package net.minecraft;

/** Spawns no particles. */
public class class_702 {
    /** Stand-in record of the particle types asked for, in order. */
    public final java.util.List<class_2394> requested = new java.util.ArrayList<>();

    public void method_3051(class_1297 entity, class_2394 particle, int maxAge) {
        requested.add(particle);
    }

    public class_703 method_3056(class_2394 particle, double x, double y, double z, double vx, double vy, double vz) {
        requested.add(particle);
        // Always null; the game returns the new particle when one is made.
        return null;
    }
}
