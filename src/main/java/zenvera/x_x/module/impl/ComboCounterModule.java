/*
 * Registers a HUD-category module named ComboCounter with no key bound, storing each constructed
 * instance in a static field.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.module.Category;

/**
 * Combo counter toggle; holds only its enabled state and key binding.
 */
public final class ComboCounterModule extends zenvera.x_x.module.Module {
    private static ComboCounterModule instance;

    public ComboCounterModule() {
        super("ComboCounter", Category.HUD, KEY_NONE);
        instance = this;
        collectSettings();
    }

    /**
     * Null until the constructor has run.
     */
    public static ComboCounterModule get() {
        return instance;
    }
}
