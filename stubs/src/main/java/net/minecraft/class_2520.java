// Stand-in for Minecraft's class_2520 (host stub, not the game): only what x_x calls.
package net.minecraft;

/** NBT value: a class_2487 or class_2499 (numbers and strings are stored as Java boxes). */
public interface class_2520 {
}
