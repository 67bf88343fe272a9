// Stand-in for Minecraft's class_465 (host stub, not the game): only what x_x calls.
package net.minecraft;

public abstract class class_465 extends class_437 {
    protected class_465(class_2561 title) {
        super(title);
    }
}
