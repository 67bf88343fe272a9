/*
 * Toggle-only module built under MISC with KEY_NONE. The constructor stores itself statically, so
 * get() returns null until it has been constructed.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.module.Category;

/**
 * Announcements toggle; holds only its enabled state and key binding.
 */
public final class AnnouncementsModule extends zenvera.x_x.module.Module {
    private static AnnouncementsModule instance;

    public AnnouncementsModule() {
        super("Announcements", Category.MISC, KEY_NONE);
        instance = this;
        collectSettings();
    }

    public static AnnouncementsModule get() {
        return instance;
    }
}
