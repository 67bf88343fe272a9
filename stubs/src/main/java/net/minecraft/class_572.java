// Stand-in for Minecraft's class_572 (host stub, not the game): only what x_x calls.
package net.minecraft;

public class class_572<T extends class_1309> {
    public final class_630 field_27433 = new class_630();
    public final class_630 field_3401 = new class_630();
    public final class_630 field_3397 = new class_630();
    public final class_630 field_3392 = new class_630();
    public boolean field_3400;
}
