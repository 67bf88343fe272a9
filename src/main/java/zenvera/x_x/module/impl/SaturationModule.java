/*
 * Registers a MISC-category module named Saturation with no key bound, storing each constructed
 * instance in a static field.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.module.Category;

/**
 * Saturation toggle; holds only its enabled state and key binding.
 */
public final class SaturationModule extends zenvera.x_x.module.Module {
    private static SaturationModule instance;

    public SaturationModule() {
        super("Saturation", Category.MISC, KEY_NONE);
        instance = this;
        collectSettings();
    }

    /**
     * Null until the constructor has run.
     */
    public static SaturationModule get() {
        return instance;
    }
}
