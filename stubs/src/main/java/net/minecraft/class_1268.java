// Stand-in for Minecraft's class_1268 (host stub, not the game): only what x_x calls.
package net.minecraft;

public enum class_1268 {
    field_5808, field_5810
}
