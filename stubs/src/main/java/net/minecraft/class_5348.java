// Stand-in for Minecraft's class_5348 (host stub, not the game): only what x_x calls.
package net.minecraft;

public interface class_5348 {
    String getString();
}
