// Stand-in for Minecraft's class_3419 (host stub, not the game): only what x_x calls.
package net.minecraft;

public enum class_3419 {
    field_15250, field_15245, field_15254, field_15251, field_15248
}
