// Stand-in for Minecraft's class_2246 (host stub, not the game): only what x_x calls.
package net.minecraft;

public class class_2246 {
    public static final class_2248 field_10535 = new class_2248();
}
