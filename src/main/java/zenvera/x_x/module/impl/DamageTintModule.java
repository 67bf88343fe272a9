/*
 * Registers a PLAYER-category module named DamageTint with no key bound, storing each constructed
 * instance in a static field.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.module.Category;

/**
 * Damage tint toggle; holds only its enabled state and key binding.
 */
public final class DamageTintModule extends zenvera.x_x.module.Module {
    private static DamageTintModule instance;

    public DamageTintModule() {
        super("DamageTint", Category.PLAYER, KEY_NONE);
        instance = this;
        collectSettings();
    }

    /**
     * Null until the constructor has run.
     */
    public static DamageTintModule get() {
        return instance;
    }
}
