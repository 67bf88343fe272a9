// Stand-in for Minecraft's class_1041 (host stub, not the game): only what x_x calls.
package net.minecraft;

/** No real window: handle 0, scaled size 854x480 at scale factor 1. */
public class class_1041 {
    /**
     * Every getter here returns a fixed value; the game's window reports its live handle, size and
     * scale.
     */
    public long method_4490() {
        return 0L;
    }

    public int method_4486() {
        return 854;
    }

    /** GUI scale 1. */
    public double method_4495() {
        return 1.0;
    }

    public int method_4502() {
        return 480;
    }
}
