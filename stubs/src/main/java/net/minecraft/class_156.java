// Stand-in for Minecraft's class_156 (host stub, not the game): only what x_x calls.
package net.minecraft;

public class class_156 {
    /** Monotonic milliseconds. */
    public static long method_658() {
        return System.nanoTime() / 1_000_000L;
    }
}
