// Stand-in for Minecraft's class_4184 (host stub, not the game): only what x_x calls.
package net.minecraft;

public class class_4184 {
    public class_243 method_19326() {
        // Always the origin; the game's camera returns its current position.
        return class_243.field_1353;
    }
}
