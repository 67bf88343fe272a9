// Stand-in for Minecraft's class_956 (host stub, not the game): only what x_x calls.
package net.minecraft;

public class class_956 extends class_897<class_1541> {
    public class_956(class_5617.class_5618 context) {
        super(context);
    }
}
