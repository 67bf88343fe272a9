/*
 * Runs once per client tick: while no screen is open it turns fresh presses of the open-GUI key
 * and of module keys into single actions, then calls onTick on every enabled module whether or not
 * a screen is open. Press edges are tracked by ready flags, one here for the GUI key and one on
 * each Module for its own key.
 */
package zenvera.x_x.util;

import org.lwjgl.glfw.GLFW;
import zenvera.x_x.client.ModKeybinds;
import zenvera.x_x.gui.ClickGuiModule;
import zenvera.x_x.module.Module;
import zenvera.x_x.module.ModuleManager;

import net.minecraft.class_310;
import net.minecraft.class_3675;

/**
 * Acts on held keys once per press and gives every enabled module its per-tick call.
 */
public class KeybindHandler {
    /**
     * False from a press of the open-GUI key until its release, as Module.isKeyReady is for module
     * keys.
     */
    private boolean openGuiReady = true;

    public void onTick() {
        class_310 mc = class_310.method_1551();
        // Keys are read only while no screen is open, so typing in a screen fires no binding.
        if (mc.field_1755 == null) {
            // While a screen is open these flags are not updated, so they keep the state from the
            // last tick without a screen.
            boolean openGui = isPressed(mc, ModKeybinds.getOpenClickGuiKey());
            ClickGuiModule gui = ClickGuiModule.get();
            if (openGui && openGuiReady && gui != null) gui.enable();
            // Setting the flag to the inverse of the key state means a held key acts on its first
            // tick only and acts again only after a tick with it released.
            openGuiReady = !openGui;
            // A held key toggles its module once, then waits for the release to re-arm.
            for (Module module : ModuleManager.INSTANCE.getBoundKeyModules()) {
                boolean pressed = isPressed(mc, module.getKey());
                if (pressed && module.isKeyReady()) module.toggle();
                module.setKeyReady(!pressed);
            }
        }
        for (Module module : ModuleManager.INSTANCE.getEnabledModules()) module.onTick();
    }

    private static boolean isPressed(class_310 mc, int key) {
        // KEY_NONE or no window counts as not held; a mouse button needs a real window handle.
        if (key == Module.KEY_NONE || mc.method_22683() == null) return false;
        // method_4490 gives the native window handle used by both the GLFW mouse query and
        // class_3675.method_15987.
        long window = mc.method_22683().method_4490();
        if (KeyHelper.isMouse(key)) {
            return window != 0 && GLFW.glfwGetMouseButton(window, KeyHelper.mouseButton(key)) == GLFW.GLFW_PRESS;
        }
        return class_3675.method_15987(window, key);
    }
}
