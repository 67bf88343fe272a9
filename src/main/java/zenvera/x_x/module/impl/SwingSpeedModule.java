/*
 * Holds the Speed setting read through getSwingSpeed and a volatile flag mirroring the enabled
 * state for isRuntimeEnabled. The flag is written on enable, disable and silent set, so callers
 * off this object see the current state.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.module.Category;
import zenvera.x_x.module.setting.NumberSetting;

/**
 * Sets the local player's hand-swing duration. The value is read as ticks alone, and relative to 5
 * with SwingFix on (LivingEntityMixin), so a bigger value gives a slower swing.
 */
public final class SwingSpeedModule extends zenvera.x_x.module.Module {
    private static volatile boolean runtimeEnabled;
    private static SwingSpeedModule instance;

    /**
     * Default 5, between 1 and 20. With SwingFix, 10 gives a swing twice as long as 5.
     */
    private final NumberSetting speed = new NumberSetting("Speed", 5.0, 1.0, 20.0, 1);

    public SwingSpeedModule() {
        super("SwingSpeed", Category.ITEMS, KEY_NONE);
        instance = this;
        collectSettings();
    }

    public static SwingSpeedModule get() {
        return instance;
    }

    public static boolean isRuntimeEnabled() {
        if (runtimeEnabled) return true;
        SwingSpeedModule module = instance;
        // Also true for an enabled instance whose flag is not set yet.
        return module != null && module.isEnabled();
    }

    @Override
    protected void onEnable() {
        runtimeEnabled = true;
    }

    @Override
    protected void onDisable() {
        runtimeEnabled = false;
    }

    @Override
    public void setEnabledSilently(boolean enabled) {
        super.setEnabledSilently(enabled);
        runtimeEnabled = enabled;
    }

    public double getSwingSpeed() {
        // Not gated by the enabled state; isRuntimeEnabled is the separate check.
        return speed.getValue();
    }
}
