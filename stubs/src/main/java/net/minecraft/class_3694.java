// Stand-in for Minecraft's class_3694 (host stub, not the game): only what x_x calls.
package net.minecraft;

public class class_3694 implements class_3695 {
    public static final class_3694 field_16280 = new class_3694();
}
