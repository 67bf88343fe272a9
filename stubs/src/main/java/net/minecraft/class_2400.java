// Stand-in for Minecraft's class_2400 (host stub, not the game): only what x_x calls.
package net.minecraft;

public class class_2400 implements class_2394 {
}
