/*
 * Maps GLFW mouse buttons into the same int space as keyboard codes by adding 1000, and back. With
 * GLFW_MOUSE_BUTTON_LAST at 7, mouse keys span 1000 to 1007, so the right button 1 is stored as
 * 1001.
 */
package zenvera.x_x.util;

import org.lwjgl.glfw.GLFW;

/**
 * The one encoding of mouse buttons in the module key space. Keyboard keys are plain GLFW codes
 * (at most 348) and Module.KEY_NONE is far below them, so mouse button b is stored as 1000 + b.
 */
public final class KeyHelper {
    private static final int MOUSE_BASE = 1000;

    private KeyHelper() {
    }

    /** Encodes a GLFW mouse button as a key. */
    public static int mouse(int glfwButton) {
        return MOUSE_BASE + glfwButton;
    }

    public static boolean isMouse(int key) {
        return key >= MOUSE_BASE && key <= MOUSE_BASE + GLFW.GLFW_MOUSE_BUTTON_LAST;
    }

    /** Decodes a key for which isMouse is true back to its GLFW mouse button. */
    public static int mouseButton(int key) {
        // There is no range check here, so callers test isMouse first, as KeybindHandler does.
        return key - MOUSE_BASE;
    }
}
