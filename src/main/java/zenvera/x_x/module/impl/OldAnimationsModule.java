/*
 * Registers an ITEMS-category module named OldAnimations with no key bound, storing each
 * constructed instance in a static field.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.module.Category;

/**
 * Old animations toggle; holds only its enabled state and key binding.
 */
public final class OldAnimationsModule extends zenvera.x_x.module.Module {
    private static OldAnimationsModule instance;

    public OldAnimationsModule() {
        super("OldAnimations", Category.ITEMS, KEY_NONE);
        instance = this;
        collectSettings();
    }

    /**
     * Null until the constructor has run.
     */
    public static OldAnimationsModule get() {
        return instance;
    }
}
