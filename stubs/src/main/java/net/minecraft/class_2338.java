// Stand-in for Minecraft's class_2338 (host stub, not the game): only what x_x calls.
package net.minecraft;

/**
 * No equals or hashCode, so equal coordinates don't make equal positions, unlike the game's
 * BlockPos.
 */
public class class_2338 {
    private final int x, y, z;

    public class_2338(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int method_10263() {
        return x;
    }

    public int method_10264() {
        return y;
    }

    public int method_10260() {
        return z;
    }
}
