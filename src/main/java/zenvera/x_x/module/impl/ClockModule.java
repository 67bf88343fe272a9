/*
 * Toggle-only module under HUD with KEY_NONE. The constructor saves itself statically, so get() is
 * null until the module has been created.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.module.Category;

/**
 * Clock toggle; holds only its enabled state and key binding.
 */
public final class ClockModule extends zenvera.x_x.module.Module {
    private static ClockModule instance;

    public ClockModule() {
        super("Clock", Category.HUD, KEY_NONE);
        instance = this;
        collectSettings();
    }

    public static ClockModule get() {
        return instance;
    }
}
