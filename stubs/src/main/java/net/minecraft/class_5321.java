// Stand-in for Minecraft's class_5321 (host stub, not the game): only what x_x calls.
package net.minecraft;

/** A registry key; one instance per key, compared by identity as in the game. */
public final class class_5321<T> {
}
