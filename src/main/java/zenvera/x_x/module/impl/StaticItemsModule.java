/*
 * Registers an ITEMS-category module named StaticItems with no key bound, storing each constructed
 * instance in a static field.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.module.Category;

/**
 * Static items toggle; holds only its enabled state and key binding.
 */
public final class StaticItemsModule extends zenvera.x_x.module.Module {
    private static StaticItemsModule instance;

    public StaticItemsModule() {
        super("StaticItems", Category.ITEMS, KEY_NONE);
        instance = this;
        collectSettings();
    }

    /**
     * Null until the constructor has run.
     */
    public static StaticItemsModule get() {
        return instance;
    }
}
