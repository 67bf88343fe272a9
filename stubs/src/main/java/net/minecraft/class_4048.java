// Stand-in for Minecraft's class_4048 (host stub, not the game): only what x_x calls.
package net.minecraft;

public class class_4048 {
    public final float field_18067;
    public final float field_18068;

    public class_4048(float width, float height) {
        field_18067 = width;
        field_18068 = height;
    }
}
