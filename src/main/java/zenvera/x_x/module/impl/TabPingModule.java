/*
 * Registers a HUD-category module named TabPing with no key bound, storing each constructed
 * instance in a static field.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.module.Category;

/**
 * Tab list ping toggle; holds only its enabled state and key binding.
 */
public final class TabPingModule extends zenvera.x_x.module.Module {
    private static TabPingModule instance;

    public TabPingModule() {
        super("TabPing", Category.HUD, KEY_NONE);
        instance = this;
        collectSettings();
    }

    /**
     * Null until the constructor has run.
     */
    public static TabPingModule get() {
        return instance;
    }
}
