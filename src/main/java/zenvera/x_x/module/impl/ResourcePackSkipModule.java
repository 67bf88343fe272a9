/*
 * Registers a MISC-category module named ResourcePackSkip with no key bound, storing each
 * constructed instance in a static field.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.module.Category;

/**
 * Resource pack skip toggle; holds only its enabled state and key binding.
 */
public final class ResourcePackSkipModule extends zenvera.x_x.module.Module {
    private static ResourcePackSkipModule instance;

    public ResourcePackSkipModule() {
        super("ResourcePackSkip", Category.MISC, KEY_NONE);
        instance = this;
        collectSettings();
    }

    /**
     * Null until the constructor has run.
     */
    public static ResourcePackSkipModule get() {
        return instance;
    }
}
