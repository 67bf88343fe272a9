// Stand-in for Minecraft's class_327 (host stub, not the game): only what x_x calls.
package net.minecraft;

import org.joml.Matrix4f;

/** Measures 6 px per character (7 when bold), line height 9; draws nothing. */
public class class_327 {
    public final int field_2000 = 9;

    public int method_1727(String text) {
        // Fixed at 6 px a character; the game adds up each glyph's own advance from the font.
        return text == null ? 0 : 6 * text.length();
    }

    public int method_27525(class_5348 text) {
        String s = text.getString();
        return (6 + (text instanceof class_5250 m && m.bold() ? 1 : 0)) * s.length();
    }

    public int method_30882(class_2561 text, float x, float y, int color, boolean shadow, Matrix4f matrix,
                            class_4597 consumers, class_6415 layerType, int backgroundColor, int light) {
        return (int) x + method_27525(text);
    }

    public enum class_6415 {
        field_33993, field_33994, field_33995
    }
}
