// Stand-in for Minecraft's class_4604 (host stub, not the game): only what x_x calls.
package net.minecraft;

/** Sees everything. */
public class class_4604 {
    public boolean method_23093(class_238 box) {
        return true;
    }
}
