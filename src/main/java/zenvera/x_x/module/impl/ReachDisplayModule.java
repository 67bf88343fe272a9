/*
 * Registers a HUD-category module named ReachDisplay with no key bound, storing each constructed
 * instance in a static field.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.module.Category;

/**
 * Reach display toggle; holds only its enabled state and key binding.
 */
public final class ReachDisplayModule extends zenvera.x_x.module.Module {
    private static ReachDisplayModule instance;

    public ReachDisplayModule() {
        super("ReachDisplay", Category.HUD, KEY_NONE);
        instance = this;
        collectSettings();
    }

    /**
     * Null until the constructor has run.
     */
    public static ReachDisplayModule get() {
        return instance;
    }
}
