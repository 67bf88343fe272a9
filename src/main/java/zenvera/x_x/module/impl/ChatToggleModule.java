/*
 * Toggle-only module under MISC with KEY_NONE. Its constructor stores the instance for the static
 * get(), which returns null before construction.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.module.Category;

/**
 * Chat toggle; holds only its enabled state and key binding.
 */
public final class ChatToggleModule extends zenvera.x_x.module.Module {
    private static ChatToggleModule instance;

    public ChatToggleModule() {
        super("ChatToggle", Category.MISC, KEY_NONE);
        instance = this;
        collectSettings();
    }

    public static ChatToggleModule get() {
        return instance;
    }
}
