// Stand-in for Minecraft's class_4050 (host stub, not the game): only what x_x calls.
package net.minecraft;

public enum class_4050 {
    field_18076, field_18077
}
