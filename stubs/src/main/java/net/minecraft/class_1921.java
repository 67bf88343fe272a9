// Stand-in for Minecraft's class_1921 (host stub, not the game): only what x_x calls.
package net.minecraft;

public class class_1921 {
    private final String name;
    private final class_2960 texture;

    /**
     * A new layer on each call, where the game returns one shared layer and memoizes the textured
     * ones per texture.
     */
    private class_1921(String name, class_2960 texture) {
        this.name = name;
        this.texture = texture;
    }

    public static class_1921 method_25448(class_2960 texture) {
        return new class_1921("armor_cutout_no_cull", texture);
    }

    public static class_1921 method_28116(class_2960 texture) {
        return new class_1921("entity_translucent", texture);
    }

    public static class_1921 method_23594() {
        return new class_1921("lines", null);
    }

    public static class_1921 method_49042() {
        return new class_1921("debug_quads", null);
    }

    @Override
    public String toString() {
        return name + "(" + texture + ")";
    }
}
