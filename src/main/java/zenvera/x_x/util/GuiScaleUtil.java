/*
 * Derives a crosshair scale factor from GuiScaleModule's chosen scale and the window's current GUI
 * scale. Each call reads the module and the window anew, so a changed setting or window scale
 * takes effect on the next call.
 */
package zenvera.x_x.util;

import zenvera.x_x.module.impl.GuiScaleModule;

import net.minecraft.class_310;

public final class GuiScaleUtil {
    private GuiScaleUtil() {
    }

    /**
     * The module's GUI scale over the window's: scale 2 on a window at GUI scale 4 gives 0.5.
     * Returns 1 while GuiScaleModule is off or absent, or with no window.
     */
    public static float getCrosshairScaleFactor() {
        GuiScaleModule module = GuiScaleModule.get();
        if (module == null || !module.isEnabled()) return 1.0f;
        class_310 client = class_310.method_1551();
        if (client == null || client.method_22683() == null) return 1.0f;
        double windowScale = client.method_22683().method_4495();
        // A window scale of zero or below returns 1 instead of dividing by zero or flipping the
        // sign.
        return windowScale > 0.0 ? (float) (module.getScale() / windowScale) : 1.0f;
    }
}
