/*
 * Provides a HUD module whose single Ratio setting drives a static horizontal stretch factor for
 * crosshair drawing. The constructor stores itself in the static instance before collectSettings,
 * and getHudStretchX reads that instance, so callers need no module reference and get a neutral 1
 * until one exists.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.module.Category;
import zenvera.x_x.module.setting.NumberSetting;

/**
 * Stretches the crosshair sideways as if the game ran at the chosen aspect ratio and the picture
 * were stretched to fill the screen.
 */
public final class VisualRatioModule extends zenvera.x_x.module.Module {
    private static VisualRatioModule instance;

    /**
     * Width over height of the emulated picture; 1.33 is 4:3.
     */
    private final NumberSetting ratio = new NumberSetting("Ratio", 1.33, 0.5, 3.0, 2);

    public VisualRatioModule() {
        super("VisualRatio", Category.HUD, KEY_NONE);
        instance = this;
        collectSettings();
    }

    public static VisualRatioModule get() {
        return instance;
    }

    /**
     * The screen's aspect ratio over the setting: a 16:9 screen at 1.33 gives about 1.33. Returns
     * 1 while the module is off or absent and for an empty screen.
     */
    public static float getHudStretchX(int scaledWidth, int scaledHeight) {
        VisualRatioModule module = instance;
        if (module == null || !module.isEnabled() || scaledWidth <= 0 || scaledHeight <= 0) return 1.0f;
        // Dividing in double keeps the fraction, since 960 / 540 in int math is just 1; the
        // setting's 0.5 minimum keeps the divisor above zero.
        return (float) (scaledWidth / (double) scaledHeight / module.ratio.getValue());
    }
}
