/*
 * Registers a MISC-category module named ConfigProfiles with no key bound, storing each
 * constructed instance in a static field.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.module.Category;

/**
 * Config profiles toggle; holds only its enabled state and key binding.
 */
public final class ConfigProfilesModule extends zenvera.x_x.module.Module {
    private static ConfigProfilesModule instance;

    public ConfigProfilesModule() {
        super("ConfigProfiles", Category.MISC, KEY_NONE);
        instance = this;
        collectSettings();
    }

    /**
     * Null until the constructor has run.
     */
    public static ConfigProfilesModule get() {
        return instance;
    }
}
