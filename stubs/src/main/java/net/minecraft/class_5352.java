// Stand-in for Minecraft's class_5352 (host stub, not the game): only what x_x calls.
package net.minecraft;

public interface class_5352 {
    class_5352 field_25347 = new class_5352() {
    };
}
