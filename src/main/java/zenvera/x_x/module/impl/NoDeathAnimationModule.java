/*
 * Mirrors the module's enabled state into a static volatile flag that isRuntimeEnabled can read
 * from any thread. onEnable, onDisable and setEnabledSilently all write the flag, so every path
 * that changes the state updates it.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.module.Category;

/**
 * Flag only; LivingEntityMixin and LivingEntityRendererMixin skip the death animation of
 * client-world entities while it is on.
 */
public final class NoDeathAnimationModule extends zenvera.x_x.module.Module {
    private static volatile boolean runtimeEnabled;
    private static NoDeathAnimationModule instance;

    public NoDeathAnimationModule() {
        super("NoDeathAnimation", Category.PLAYER, KEY_NONE);
        instance = this;
        collectSettings();
    }

    public static NoDeathAnimationModule get() {
        return instance;
    }

    /**
     * True if the flag is set or the current instance reports enabled. Read every tick, on the
     * integrated server thread too.
     */
    public static boolean isRuntimeEnabled() {
        if (runtimeEnabled) return true;
        NoDeathAnimationModule module = instance;
        // Also true for an enabled instance whose flag has not been set yet.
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
        // The state changed without going through onEnable or onDisable here, so the flag is set
        // directly.
        super.setEnabledSilently(enabled);
        runtimeEnabled = enabled;
    }
}
