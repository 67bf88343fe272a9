/*
 * Toggle-only module under MISC with KEY_NONE. Construction saves the instance for the static
 * get(), which is null until then.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.module.Category;

/**
 * Auto text toggle; holds only its enabled state and key binding.
 */
public final class AutoTextModule extends zenvera.x_x.module.Module {
    private static AutoTextModule instance;

    public AutoTextModule() {
        super("AutoText", Category.MISC, KEY_NONE);
        instance = this;
        collectSettings();
    }

    public static AutoTextModule get() {
        return instance;
    }
}
