// Stand-in for Minecraft's class_1294 (host stub, not the game): only what x_x calls.
package net.minecraft;

public class class_1294 {
    public static final class_1291 field_5899 = new class_1291();
    public static final class_1291 field_5920 = new class_1291();
}
