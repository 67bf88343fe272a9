// Stand-in for Minecraft's class_2394 (host stub, not the game): only what x_x calls.
package net.minecraft;

public interface class_2394 {
}
