/*
 * Registers a MISC-category module named FogColour with no key bound, storing each constructed
 * instance in a static field.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.module.Category;

/**
 * Fog colour toggle; holds only its enabled state and key binding.
 */
public final class FogColourModule extends zenvera.x_x.module.Module {
    private static FogColourModule instance;

    public FogColourModule() {
        super("FogColour", Category.MISC, KEY_NONE);
        instance = this;
        collectSettings();
    }

    /**
     * Null until the constructor has run.
     */
    public static FogColourModule get() {
        return instance;
    }
}
