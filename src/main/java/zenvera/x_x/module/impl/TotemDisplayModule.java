/*
 * Registers a HUD-category module named TotemDisplay with no key bound, storing each constructed
 * instance in a static field.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.module.Category;

/**
 * Totem display toggle; holds only its enabled state and key binding.
 */
public final class TotemDisplayModule extends zenvera.x_x.module.Module {
    private static TotemDisplayModule instance;

    public TotemDisplayModule() {
        super("TotemDisplay", Category.HUD, KEY_NONE);
        instance = this;
        collectSettings();
    }

    /**
     * Null until the constructor has run.
     */
    public static TotemDisplayModule get() {
        return instance;
    }
}
