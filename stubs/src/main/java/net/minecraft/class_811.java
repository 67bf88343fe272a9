// Stand-in for Minecraft's class_811 (host stub, not the game): only what x_x calls.
package net.minecraft;

/**
 * Far fewer constants than the game's enum.
 */
public enum class_811 {
    field_4315, field_4317, field_4318
}
