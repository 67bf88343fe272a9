/*
 * Text HUD element that shows clicks per second from CpsTracker for the left button, the right
 * button or both, chosen by the Display mode.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.module.setting.BooleanSetting;
import zenvera.x_x.module.setting.ModeSetting;
import zenvera.x_x.util.CpsTracker;

public final class CpsModule extends TextHudModule {
    /**
     * The most recently constructed instance, returned by get().
     */
    private static CpsModule instance;

    private final ModeSetting display = new ModeSetting("Display", "Left", "Right", "Both");
    private final BooleanSetting bold = new BooleanSetting("Bold", false);

    public CpsModule() {
        super("CPS", 6, 18);
        instance = this;
        addSetting(display);
        addSetting(bold);
    }

    @Override
    protected boolean isBold() {
        return bold.getValue();
    }

    public static CpsModule get() {
        return instance;
    }

    @Override
    protected String getDisplayText() {
        return switch (display.getMode()) {
            case "Right" -> "R-CPS: " + CpsTracker.getRightCps();
            case "Both"  -> "CPS: " + CpsTracker.getLeftCps() + " | " + CpsTracker.getRightCps();
            // Any mode other than Right or Both, including the default Left, shows only left
            // clicks.
            default      -> "CPS: " + CpsTracker.getLeftCps();
        };
    }
}
