// Stand-in for Minecraft's class_5819 (host stub, not the game): only what x_x calls.
package net.minecraft;

public interface class_5819 {
    void method_43052(long seed);

    float method_43057();
}
