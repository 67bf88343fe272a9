// Stand-in for Minecraft's class_239 (host stub, not the game): only what x_x calls.
package net.minecraft;

public abstract class class_239 {
    public abstract class_240 method_17783();

    public enum class_240 {
        field_1333, field_1332, field_1331
    }
}
