/*
 * A toggle with no settings of its own whose enabled state is mirrored into a volatile static
 * flag, letting static code ask isRuntimeEnabled without holding the instance. getAttackSpeedBonus
 * returns the constant 0.0 whatever the state.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.module.Category;

public final class SwingFixModule extends zenvera.x_x.module.Module {
    private static final double ATTACK_SPEED_BONUS = 0.0;
    private static volatile boolean runtimeEnabled;
    private static SwingFixModule instance;

    public SwingFixModule() {
        super("SwingFix", Category.ITEMS, KEY_NONE);
        instance = this;
        collectSettings();
    }

    public static SwingFixModule get() {
        return instance;
    }

    public static boolean isRuntimeEnabled() {
        // The flag answers first; otherwise the last constructed instance's enabled state is used,
        // and false when none exists.
        if (runtimeEnabled) return true;
        SwingFixModule module = instance;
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

    public double getAttackSpeedBonus() {
        return ATTACK_SPEED_BONUS;
    }
}
