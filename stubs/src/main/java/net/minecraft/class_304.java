// Stand-in for Minecraft's class_304 (host stub, not the game): only what x_x calls.
package net.minecraft;

public class class_304 {
    private final String name;
    private boolean pressed;

    public class_304(String name, int code, String category) {
        this.name = name;
    }

    public boolean method_1434() {
        return pressed;
    }

    public void method_23481(boolean pressed) {
        this.pressed = pressed;
    }
}
