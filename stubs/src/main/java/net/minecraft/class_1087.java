// Stand-in for Minecraft's class_1087 (host stub, not the game): only what x_x calls.
package net.minecraft;

public interface class_1087 {
    class_809 method_4709();

    boolean method_4712();
}
