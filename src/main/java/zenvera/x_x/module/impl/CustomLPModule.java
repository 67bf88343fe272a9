/*
 * Registers a PLAYER-category module named CustomLP with no key bound, storing each constructed
 * instance in a static field.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.module.Category;

/**
 * Custom local player toggle; holds only its enabled state and key binding.
 */
public final class CustomLPModule extends zenvera.x_x.module.Module {
    private static CustomLPModule instance;

    public CustomLPModule() {
        super("CustomLP", Category.PLAYER, KEY_NONE);
        instance = this;
        collectSettings();
    }

    /**
     * Null until the constructor has run.
     */
    public static CustomLPModule get() {
        return instance;
    }
}
