/*
 * Registers an ITEMS-category module named Glint with no key bound, storing each constructed
 * instance in a static field.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.module.Category;

/**
 * Glint toggle; holds only its enabled state and key binding.
 */
public final class GlintModule extends zenvera.x_x.module.Module {
    private static GlintModule instance;

    public GlintModule() {
        super("Glint", Category.ITEMS, KEY_NONE);
        instance = this;
        collectSettings();
    }

    /**
     * Null until the constructor has run.
     */
    public static GlintModule get() {
        return instance;
    }
}
