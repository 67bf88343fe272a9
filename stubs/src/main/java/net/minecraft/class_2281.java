// Stand-in for Minecraft's class_2281 (host stub, not the game): only what x_x calls.
package net.minecraft;

public class class_2281 extends class_2248 {
}
