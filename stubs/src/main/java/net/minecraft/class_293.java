// Stand-in for Minecraft's class_293 (host stub, not the game): only what x_x calls.
package net.minecraft;

public class class_293 {
    public enum class_5596 {
        field_27377, field_27382
    }
}
