/*
 * Registers a HUD-category module named EffectStatus with no key bound, storing each constructed
 * instance in a static field.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.module.Category;

/**
 * Effect status toggle; holds only its enabled state and key binding.
 */
public final class EffectStatusModule extends zenvera.x_x.module.Module {
    private static EffectStatusModule instance;

    public EffectStatusModule() {
        super("EffectStatus", Category.HUD, KEY_NONE);
        instance = this;
        collectSettings();
    }

    /**
     * Null until the constructor has run.
     */
    public static EffectStatusModule get() {
        return instance;
    }
}
