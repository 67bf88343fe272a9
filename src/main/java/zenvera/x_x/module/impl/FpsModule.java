/*
 * Shows the frame count as HUD text, passing 6, 6 to the text HUD base, with a Bold setting read
 * through isBold.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.module.setting.BooleanSetting;

public final class FpsModule extends TextHudModule {

    private static FpsModule instance;
    private final BooleanSetting bold = new BooleanSetting("Bold", false);

    public FpsModule() {
        super("FPS", 6, 6);
        instance = this;
        addSetting(bold);
    }

    @Override
    protected boolean isBold() {
        return bold.getValue();
    }

    public static FpsModule get() {
        return instance;
    }

    @Override
    protected String getDisplayText() {
        return "FPS: " + mc.method_47599();
    }
}
