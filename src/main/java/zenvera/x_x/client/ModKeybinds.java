/*
 * Holds the click GUI's opening key in one static field: it reads Module.KEY_NONE until register()
 * stores Right Shift, and getOpenClickGuiKey() returns whatever value is current at the time of
 * the call.
 */
package zenvera.x_x.client;

import org.lwjgl.glfw.GLFW;
import zenvera.x_x.module.Module;

/**
 * The mod's own key bindings, apart from module keys. KeybindHandler polls them like module keys.
 */
public final class ModKeybinds {
    private static int openClickGuiKey = Module.KEY_NONE;

    private ModKeybinds() {
    }

    /** Binds the key that opens the click GUI to Right Shift. */
    public static void register() {
        openClickGuiKey = GLFW.GLFW_KEY_RIGHT_SHIFT;
    }

    /** Returns the open-GUI key, or KEY_NONE before register(). */
    public static int getOpenClickGuiKey() {
        return openClickGuiKey;
    }
}
