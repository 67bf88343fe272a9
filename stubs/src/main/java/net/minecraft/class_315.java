// Stand-in for Minecraft's class_315 (host stub, not the game): only what x_x calls.
package net.minecraft;

public class class_315 {
    public boolean field_1842;
    public final class_304 field_1894 = new class_304("key.forward", 87, "key.categories.movement");
    public final class_304 field_1913 = new class_304("key.left", 65, "key.categories.movement");
    public final class_304 field_1881 = new class_304("key.back", 83, "key.categories.movement");
    public final class_304 field_1849 = new class_304("key.right", 68, "key.categories.movement");
    public final class_304 field_1903 = new class_304("key.jump", 32, "key.categories.movement");
    public final class_304 field_1886 = new class_304("key.attack", 0, "key.categories.gameplay");
    public final class_304 field_1904 = new class_304("key.use", 1, "key.categories.gameplay");

    /** Text background opacity; the default "background for chat only" returns the fallback. */
    public float method_19343(float fallback) {
        return fallback;
    }

    public class_5498 method_31044() {
        // A fixed value, where the game returns the perspective currently set.
        return class_5498.field_26664;
    }
}
