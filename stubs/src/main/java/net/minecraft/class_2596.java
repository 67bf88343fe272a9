// Stand-in for Minecraft's class_2596 (host stub, not the game): only what x_x calls.
package net.minecraft;

public interface class_2596<T> {
}
