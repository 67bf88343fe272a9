// Stand-in for Minecraft's class_2535 (host stub, not the game): only what x_x calls.
package net.minecraft;

/** Sends nothing anywhere. */
public class class_2535 {
    public void method_10743(class_2596<?> packet) {
    }
}
