// Stand-in for Minecraft's class_5134 (host stub, not the game): only what x_x calls.
package net.minecraft;

public class class_5134 {
    public static final class_1320 field_23723 = new class_1320();
}
