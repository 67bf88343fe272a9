// Stand-in for Minecraft's class_329 (host stub, not the game): only what x_x calls.
package net.minecraft;

public class class_329 {
    static final class_2960 field_44654 = new class_2960("textures/gui/icons.png");
}
