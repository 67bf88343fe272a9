// Stand-in for Minecraft's class_1058 (host stub, not the game): only what x_x calls.
package net.minecraft;

public class class_1058 {
}
