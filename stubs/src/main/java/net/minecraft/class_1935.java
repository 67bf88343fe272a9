// Stand-in for Minecraft's class_1935 (host stub, not the game): only what x_x calls.
package net.minecraft;

public interface class_1935 {
    class_1792 method_8389();
}
