// Stand-in for Minecraft's class_1922 (host stub, not the game): only what x_x calls.
package net.minecraft;

public interface class_1922 {
}
