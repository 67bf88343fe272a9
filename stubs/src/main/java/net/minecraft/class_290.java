// Stand-in for Minecraft's class_290 (host stub, not the game): only what x_x calls.
package net.minecraft;

public class class_290 {
    public static final class_293 field_20887 = new class_293();
    public static final class_293 field_29337 = new class_293();
    public static final class_293 field_1585 = new class_293();
}
