// Stand-in for Minecraft's class_806 (host stub, not the game): only what x_x calls.
package net.minecraft;

public class class_806 {
    public static final class_806 field_4292 = new class_806();
}
