// Stand-in for Minecraft's class_7923 (host stub, not the game): only what x_x calls.
package net.minecraft;

public class class_7923 {
    public static final class_7922<class_1792> field_41178 = new class_2348<>(new class_2960("minecraft", "air"));
    /** A registry without a default entry: an unknown id gives null. */
    public static final class_2378<class_3414> field_41172 = new class_2348<>(null);

    static {
        try {
            Class.forName("net.minecraft.class_1802"); // the items register themselves
            Class.forName("net.minecraft.class_3417"); // and so do the sound events
        } catch (ClassNotFoundException e) {
            throw new ExceptionInInitializerError(e);
        }
    }
}
