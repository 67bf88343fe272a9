/*
 * Registers a MISC-category module named NoPackWarns with no key bound, storing each constructed
 * instance in a static field.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.module.Category;

/**
 * No pack warnings toggle; holds only its enabled state and key binding.
 */
public final class NoPackWarnsModule extends zenvera.x_x.module.Module {
    private static NoPackWarnsModule instance;

    public NoPackWarnsModule() {
        super("NoPackWarns", Category.MISC, KEY_NONE);
        instance = this;
        collectSettings();
    }

    /**
     * Null until the constructor has run.
     */
    public static NoPackWarnsModule get() {
        return instance;
    }
}
