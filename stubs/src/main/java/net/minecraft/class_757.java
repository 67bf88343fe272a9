// Stand-in for Minecraft's class_757 (host stub, not the game): only what x_x calls.
package net.minecraft;

/** Shader getters: the stand-in has no shaders and returns null. */
public class class_757 {
    public static class_5944 method_34535() {
        return null;
    }

    public static class_5944 method_34540() {
        return null;
    }

    public static class_5944 method_34541() {
        return null;
    }

    public static class_5944 method_34542() {
        return null;
    }
}
