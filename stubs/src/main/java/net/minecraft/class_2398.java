// Stand-in for Minecraft's class_2398 (host stub, not the game): only what x_x calls.
package net.minecraft;

public class class_2398 {
    public static final class_2400 field_11220 = new class_2400();
    public static final class_2400 field_11236 = new class_2400();
}
