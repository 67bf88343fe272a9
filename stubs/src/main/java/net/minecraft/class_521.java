// Stand-in for Minecraft's class_521 (host stub, not the game): only what x_x calls.
package net.minecraft;

public class class_521 {
    public static class class_4271 {
    }
}
