// Stand-in for Minecraft's class_5375 (host stub, not the game): only what x_x calls.
package net.minecraft;

public class class_5375 extends class_437 {
    public class_5375(class_2561 title) {
        super(title);
    }
}
