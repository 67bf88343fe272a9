/*
 * Registers a MISC-category module named NoBlur with no key bound, storing each constructed
 * instance in a static field.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.module.Category;

/**
 * No blur toggle; holds only its enabled state and key binding.
 */
public final class NoBlurModule extends zenvera.x_x.module.Module {
    private static NoBlurModule instance;

    public NoBlurModule() {
        super("NoBlur", Category.MISC, KEY_NONE);
        instance = this;
        collectSettings();
    }

    /**
     * Null until the constructor has run.
     */
    public static NoBlurModule get() {
        return instance;
    }
}
