// Stand-in for Minecraft's class_630 (host stub, not the game): only what x_x calls.
package net.minecraft;

public final class class_630 {
    public float field_3654;
    public float field_3675;
    public float field_3674;
}
