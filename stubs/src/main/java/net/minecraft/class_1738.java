// Stand-in for Minecraft's class_1738 (host stub, not the game): only what x_x calls.
package net.minecraft;

public class class_1738 extends class_1792 {
    private final class_1304 slot;

    public class_1738(class_1304 slot) {
        this.slot = slot;
    }

    public class_1304 method_7685() {
        return slot;
    }
}
