// Stand-in for Minecraft's class_897 (host stub, not the game): only what x_x calls.
package net.minecraft;

public abstract class class_897<T extends class_1297> {
    protected final class_898 field_4676 = new class_898();
    protected float field_4673;
    private final class_327 textRenderer = new class_327();

    /**
     * Context ignored; the game takes its dispatcher from it.
     */
    protected class_897(class_5617.class_5618 context) {
    }

    public class_327 method_3932() {
        return textRenderer;
    }

    /**
     * Empty; the game's version draws the name label.
     */
    public void method_3936(T entity, float yaw, float tickDelta, class_4587 matrices, class_4597 consumers, int light) {
    }
}
