// Stand-in for Minecraft's class_4057 (host stub, not the game): only what x_x calls.
package net.minecraft;

public class class_4057 extends class_1738 implements class_1768 {
    public class_4057(class_1304 slot) {
        super(slot);
    }
}
