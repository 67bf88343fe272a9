/*
 * Registers a MISC-category module named TimeChanger with no key bound, storing each constructed
 * instance in a static field.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.module.Category;

/**
 * Time changer toggle; holds only its enabled state and key binding.
 */
public final class TimeChangerModule extends zenvera.x_x.module.Module {
    private static TimeChangerModule instance;

    public TimeChangerModule() {
        super("TimeChanger", Category.MISC, KEY_NONE);
        instance = this;
        collectSettings();
    }

    /**
     * Null until the constructor has run.
     */
    public static TimeChangerModule get() {
        return instance;
    }
}
