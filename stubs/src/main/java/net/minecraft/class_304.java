// Stand-in for Minecraft's class_304 (host stub, not the game): only what x_x calls.
package net.minecraft;

public class class_304 {
    private final String name;
    boolean field_1653;

    /**
     * Ignores code and category and registers nothing, unlike the game's constructor.
     */
    public class_304(String name, int code, String category) {
        this.name = name;
    }

    public boolean method_1434() {
        return field_1653;
    }

    public void method_23481(boolean pressed) {
        this.field_1653 = pressed;
    }
}
