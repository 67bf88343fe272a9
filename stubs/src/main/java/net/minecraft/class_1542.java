// Stand-in for Minecraft's class_1542 (host stub, not the game): only what x_x calls.
package net.minecraft;

public class class_1542 extends class_1297 {
    public float field_7203;
    private class_1799 stack = class_1799.field_8037;
    private int age;

    public class_1542(class_1299<? extends class_1542> type, class_1937 world) {
        super(type, world);
    }

    public class_1799 method_6983() {
        return stack;
    }

    public int method_6985() {
        return age;
    }
}
