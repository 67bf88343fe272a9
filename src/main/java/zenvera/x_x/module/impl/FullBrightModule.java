/*
 * Registers a MISC-category module named FullBright with no key bound, storing each constructed
 * instance in a static field.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.module.Category;

/**
 * Full bright toggle; holds only its enabled state and key binding.
 */
public final class FullBrightModule extends zenvera.x_x.module.Module {
    private static FullBrightModule instance;

    public FullBrightModule() {
        super("FullBright", Category.MISC, KEY_NONE);
        instance = this;
        collectSettings();
    }

    /**
     * Null until the constructor has run.
     */
    public static FullBrightModule get() {
        return instance;
    }
}
