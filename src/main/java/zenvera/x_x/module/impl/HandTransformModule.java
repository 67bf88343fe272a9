/*
 * Registers an ITEMS-category module named HandTransform with no key bound, storing each
 * constructed instance in a static field.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.module.Category;

/**
 * Hand transform toggle; holds only its enabled state and key binding.
 */
public final class HandTransformModule extends zenvera.x_x.module.Module {
    private static HandTransformModule instance;

    public HandTransformModule() {
        super("HandTransform", Category.ITEMS, KEY_NONE);
        instance = this;
        collectSettings();
    }

    /**
     * Null until the constructor has run.
     */
    public static HandTransformModule get() {
        return instance;
    }
}
