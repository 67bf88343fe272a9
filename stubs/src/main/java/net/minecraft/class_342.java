// Stand-in for Minecraft's class_342 (host stub, not the game): only what x_x calls.
package net.minecraft;

import java.util.function.Consumer;

public class class_342 implements class_364 {
    private class_2561 placeholder;
    private Consumer<String> listener;

    /**
     * Ignores every argument; the game's text field keeps its position, size and message.
     */
    public class_342(class_327 textRenderer, int x, int y, int width, int height, class_2561 message) {
    }

    public void method_1863(Consumer<String> listener) {
        this.listener = listener;
    }

    public void method_47404(class_2561 placeholder) {
        this.placeholder = placeholder;
    }
}
