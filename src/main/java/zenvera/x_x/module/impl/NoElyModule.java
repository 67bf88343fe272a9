/*
 * Registers a PLAYER-category module named NoEly with no key bound, storing each constructed
 * instance in a static field.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.module.Category;

/**
 * No elytra toggle; holds only its enabled state and key binding.
 */
public final class NoElyModule extends zenvera.x_x.module.Module {
    private static NoElyModule instance;

    public NoElyModule() {
        super("NoEly", Category.PLAYER, KEY_NONE);
        instance = this;
        collectSettings();
    }

    /**
     * Null until the constructor has run.
     */
    public static NoElyModule get() {
        return instance;
    }
}
