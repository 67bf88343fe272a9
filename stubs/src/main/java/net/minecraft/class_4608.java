// Stand-in for Minecraft's class_4608 (host stub, not the game): only what x_x calls.
package net.minecraft;

public class class_4608 {
    public static final int field_21444 = method_23625(0, 10);

    public static int method_23625(int u, int v) {
        return u | v << 16;
    }

    public static int method_23624(float u, boolean hurt) {
        return method_23625((int) (u * 15.0f), hurt ? 3 : 10);
    }
}
