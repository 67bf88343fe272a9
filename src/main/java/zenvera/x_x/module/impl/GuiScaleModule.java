/*
 * Registers a HUD module with one Scale number setting, which getScale exposes to callers through
 * the static instance.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.module.Category;
import zenvera.x_x.module.setting.NumberSetting;

/**
 * Draws the crosshair at its own GUI scale, whatever the game's GUI scale is.
 */
public final class GuiScaleModule extends zenvera.x_x.module.Module {
    private static GuiScaleModule instance;

    /**
     * Default 2, between 1 and 6.
     */
    private final NumberSetting scale = new NumberSetting("Scale", 2, 1, 6, 0);

    public GuiScaleModule() {
        super("GuiScale", Category.HUD, KEY_NONE);
        instance = this;
        collectSettings();
    }

    public static GuiScaleModule get() {
        return instance;
    }

    public double getScale() {
        // Returned whether or not the module is enabled.
        return scale.getValue();
    }
}
