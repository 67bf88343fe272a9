// Stand-in for Minecraft's class_7923 (host stub, not the game): only what x_x calls.
package net.minecraft;

public class class_7923 {
    public static final class_7922<class_1792> field_41178 = new class_2348<>(new class_2960("minecraft", "air"));

    static {
        try {
            Class.forName("net.minecraft.class_1802"); // the items register themselves
        } catch (ClassNotFoundException e) {
            throw new ExceptionInInitializerError(e);
        }
    }
}
