// Stand-in for Minecraft's class_332 (host stub, not the game): only what x_x calls.
package net.minecraft;

/** Accepts every draw and renders nothing. */
public class class_332 {
    private final class_4587 matrices = new class_4587();

    public class_4587 method_51448() {
        return matrices;
    }

    public int method_51421() {
        return class_310.method_1551().method_22683().method_4486();
    }

    public int method_51443() {
        return class_310.method_1551().method_22683().method_4502();
    }

    /**
     * Like every void draw call in this stub, fill does nothing here, while the game's DrawContext
     * fills the rectangle with the given colour.
     */
    public void method_25294(int x1, int y1, int x2, int y2, int color) {
    }

    public void method_49601(int x, int y, int width, int height, int color) {
    }

    public void method_44379(int x1, int y1, int x2, int y2) {
    }

    public void method_44380() {
    }

    public void method_25302(class_2960 texture, int x, int y, int u, int v, int width, int height) {
    }

    public void method_25293(class_2960 texture, int x, int y, int width, int height, float u, float v,
                             int regionWidth, int regionHeight, int textureWidth, int textureHeight) {
    }

    public int method_51433(class_327 textRenderer, String text, int x, int y, int color, boolean shadow) {
        return x + textRenderer.method_1727(text);
    }

    public int method_51439(class_327 textRenderer, class_2561 text, int x, int y, int color, boolean shadow) {
        return x + textRenderer.method_27525(text);
    }

    public void method_51427(class_1799 stack, int x, int y) {
    }

    public void method_51431(class_327 textRenderer, class_1799 stack, int x, int y) {
    }
}
