/*
 * Registers a PLAYER-category module named NickHider with no key bound, storing each constructed
 * instance in a static field.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.module.Category;

/**
 * Nick hider toggle; holds only its enabled state and key binding.
 */
public final class NickHiderModule extends zenvera.x_x.module.Module {
    private static NickHiderModule instance;

    public NickHiderModule() {
        super("NickHider", Category.PLAYER, KEY_NONE);
        instance = this;
        collectSettings();
    }

    /**
     * Null until the constructor has run.
     */
    public static NickHiderModule get() {
        return instance;
    }
}
