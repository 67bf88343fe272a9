// Stand-in for Minecraft's class_3281 (host stub, not the game): only what x_x calls.
package net.minecraft;

public enum class_3281 {
    field_14224
}
