// Stand-in for Minecraft's class_922 (host stub, not the game): only what x_x calls.
package net.minecraft;

public abstract class class_922<T extends class_1309> extends class_897<T> {
    protected class_922(class_5617.class_5618 context) {
        super(context);
    }
}
