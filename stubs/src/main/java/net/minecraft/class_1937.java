// Stand-in for Minecraft's class_1937 (host stub, not the game): only what x_x calls.
package net.minecraft;

public abstract class class_1937 implements class_1922 {
    public abstract boolean method_8608();
}
