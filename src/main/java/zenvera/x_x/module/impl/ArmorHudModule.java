/*
 * Toggle-only module under HUD with KEY_NONE. The constructor stores itself so the static get()
 * can reach it, returning null before construction.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.module.Category;

/**
 * Armor HUD toggle; holds only its enabled state and key binding.
 */
public final class ArmorHudModule extends zenvera.x_x.module.Module {
    private static ArmorHudModule instance;

    public ArmorHudModule() {
        super("ArmorHud", Category.HUD, KEY_NONE);
        instance = this;
        collectSettings();
    }

    public static ArmorHudModule get() {
        return instance;
    }
}
