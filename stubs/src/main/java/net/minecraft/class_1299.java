// Stand-in for Minecraft's class_1299 (host stub, not the game): only what x_x calls.
package net.minecraft;

public class class_1299<T> {
    public static final class_1299<class_1538> field_6112 = new class_1299<>();
    public static final class_1299<class_1541> field_6063 = new class_1299<>();
    public static final class_1299<class_1540> field_6089 = new class_1299<>();
    public static final class_1299<class_1531> field_6131 = new class_1299<>();
}
