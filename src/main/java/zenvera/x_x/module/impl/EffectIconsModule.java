/*
 * Registers a HUD-category module named EffectIcons with no key bound, storing each constructed
 * instance in a static field.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.module.Category;

/**
 * Effect icons toggle; holds only its enabled state and key binding.
 */
public final class EffectIconsModule extends zenvera.x_x.module.Module {
    private static EffectIconsModule instance;

    public EffectIconsModule() {
        super("EffectIcons", Category.HUD, KEY_NONE);
        instance = this;
        collectSettings();
    }

    /**
     * Null until the constructor has run.
     */
    public static EffectIconsModule get() {
        return instance;
    }
}
