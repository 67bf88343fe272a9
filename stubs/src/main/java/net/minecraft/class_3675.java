// Stand-in for Minecraft's class_3675 (host stub, not the game): only what x_x calls.
package net.minecraft;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class class_3675 {
    /** Stand-in test hook: GLFW key codes held down. The window handle is ignored; no GLFW call is made. */
    public static final Set<Integer> PRESSED_KEYS = ConcurrentHashMap.newKeySet();

    public static boolean method_15987(long window, int key) {
        return PRESSED_KEYS.contains(key);
    }
}
