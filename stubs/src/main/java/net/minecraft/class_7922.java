// Stand-in for Minecraft's class_7922 (host stub, not the game): only what x_x calls.
package net.minecraft;

public interface class_7922<T> extends class_2378<T> {
}
