/*
 * Toggle-only module under PLAYER with KEY_NONE. The constructor records itself so get() can
 * return it, and get() is null beforehand.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.module.Category;

/**
 * Capes toggle; holds only its enabled state and key binding.
 */
public final class CapesModule extends zenvera.x_x.module.Module {
    private static CapesModule instance;

    public CapesModule() {
        super("Capes", Category.PLAYER, KEY_NONE);
        instance = this;
        collectSettings();
    }

    public static CapesModule get() {
        return instance;
    }
}
