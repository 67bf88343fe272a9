// Stand-in for Minecraft's class_1792 (host stub, not the game): only what x_x calls.
package net.minecraft;

public class class_1792 implements class_1935 {
    @Override
    public class_1792 method_8389() {
        return this;
    }

    public static int method_7880(class_1792 item) {
        return class_7923.field_41178.method_10206(item);
    }

    /**
     * Gives the full namespace:path, where the game's Item.toString gives only the path.
     */
    @Override
    public String toString() {
        return String.valueOf(class_7923.field_41178.method_10221(this));
    }
}
