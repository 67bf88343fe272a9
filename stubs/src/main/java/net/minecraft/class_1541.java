// Stand-in for Minecraft's class_1541 (host stub, not the game): only what x_x calls.
package net.minecraft;

public class class_1541 extends class_1297 {
    private int fuse = 80;

    public class_1541(class_1299<? extends class_1541> type, class_1937 world) {
        super(type, world);
    }

    /**
     * The igniter is dropped and no initial velocity is set, unlike the game's constructor.
     */
    public class_1541(class_1937 world, double x, double y, double z, class_1309 igniter) {
        this(class_1299.field_6063, world);
        method_24203(x, y, z);
    }

    public int method_6969() {
        return fuse;
    }

    public void method_6967(int fuse) {
        this.fuse = fuse;
    }
}
