// Stand-in for Minecraft's class_3417 (host stub, not the game): only what x_x calls.
package net.minecraft;

public class class_3417 {
    public static final class_3414 field_14931 = new class_3414();
    public static final class_3414 field_15152 = new class_3414();
}
