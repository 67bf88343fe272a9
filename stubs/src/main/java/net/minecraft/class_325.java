// Stand-in for Minecraft's class_325 (host stub, not the game): only what x_x calls.
package net.minecraft;

public class class_325 {
    public int method_1704(class_1799 stack, int tintIndex) {
        return -1;
    }
}
