// Stand-in for Minecraft's class_3268 (host stub, not the game): only what x_x calls.
package net.minecraft;

public abstract class class_3268 implements class_3262 {
}
