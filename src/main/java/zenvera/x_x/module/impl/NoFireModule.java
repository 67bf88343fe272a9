/*
 * Registers a PLAYER-category module named NoFire with no key bound, storing each constructed
 * instance in a static field.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.module.Category;

/**
 * No fire toggle; holds only its enabled state and key binding.
 */
public final class NoFireModule extends zenvera.x_x.module.Module {
    private static NoFireModule instance;

    public NoFireModule() {
        super("NoFire", Category.PLAYER, KEY_NONE);
        instance = this;
        collectSettings();
    }

    /**
     * Null until the constructor has run.
     */
    public static NoFireModule get() {
        return instance;
    }
}
