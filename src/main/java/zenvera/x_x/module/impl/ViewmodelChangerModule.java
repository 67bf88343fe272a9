/*
 * Declares a keyless ITEMS-category module and exposes the last constructed instance through
 * get(), which returns null until the constructor has run.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.module.Category;

/**
 * Viewmodel changer toggle; holds only its enabled state and key binding.
 */
public final class ViewmodelChangerModule extends zenvera.x_x.module.Module {
    private static ViewmodelChangerModule instance;

    public ViewmodelChangerModule() {
        super("ViewmodelChanger", Category.ITEMS, KEY_NONE);
        instance = this;
        collectSettings();
    }

    public static ViewmodelChangerModule get() {
        return instance;
    }
}
