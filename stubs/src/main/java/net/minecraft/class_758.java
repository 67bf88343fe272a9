// Stand-in for Minecraft's class_758 (host stub, not the game): only what x_x calls.
package net.minecraft;

public class class_758 {
    /**
     * Does nothing; the game resets the shader fog here.
     */
    public static void method_23792() {
    }
}
