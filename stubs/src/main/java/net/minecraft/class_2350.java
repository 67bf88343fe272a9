// Stand-in for Minecraft's class_2350 (host stub, not the game): only what x_x calls.
package net.minecraft;

/**
 * No constants here, where the game's Direction has its six.
 */
public enum class_2350 {
}
