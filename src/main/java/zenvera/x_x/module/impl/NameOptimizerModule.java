/*
 * Registers a PLAYER-category module named NameOptimizer with no key bound, storing each
 * constructed instance in a static field.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.module.Category;

/**
 * Name optimizer toggle; holds only its enabled state and key binding.
 */
public final class NameOptimizerModule extends zenvera.x_x.module.Module {
    private static NameOptimizerModule instance;

    public NameOptimizerModule() {
        super("NameOptimizer", Category.PLAYER, KEY_NONE);
        instance = this;
        collectSettings();
    }

    /**
     * Null until the constructor has run.
     */
    public static NameOptimizerModule get() {
        return instance;
    }
}
