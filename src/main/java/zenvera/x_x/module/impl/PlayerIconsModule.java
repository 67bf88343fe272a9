/*
 * Registers a PLAYER-category module named PlayerIcons with no key bound, storing each constructed
 * instance in a static field.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.module.Category;

/**
 * Player icons toggle; holds only its enabled state and key binding.
 */
public final class PlayerIconsModule extends zenvera.x_x.module.Module {
    private static PlayerIconsModule instance;

    public PlayerIconsModule() {
        super("PlayerIcons", Category.PLAYER, KEY_NONE);
        instance = this;
        collectSettings();
    }

    /**
     * Null until the constructor has run.
     */
    public static PlayerIconsModule get() {
        return instance;
    }
}
