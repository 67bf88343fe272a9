/*
 * A module with no settings whose static runtime flag and instance let static callers check
 * whether it is on; the flag follows onEnable, onDisable and silent enable changes.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.module.Category;

public final class DropNamesModule extends zenvera.x_x.module.Module {
    private static volatile boolean runtimeEnabled;
    private static DropNamesModule instance;

    public DropNamesModule() {
        super("DropNames", Category.ITEMS, KEY_NONE);
        instance = this;
        collectSettings();
    }

    public static DropNamesModule get() {
        return instance;
    }

    public static boolean isRuntimeEnabled() {
        // The flag is checked first; when it is false, the instance's own enabled state is used,
        // so an enabled module still reads as on even if the flag was never set.
        if (runtimeEnabled) {
            return true;
        }
        DropNamesModule module = instance;
        return module != null && module.isEnabled();
    }

    @Override
    protected void onEnable() {
        runtimeEnabled = true;
    }

    @Override
    protected void onDisable() {
        runtimeEnabled = false;
    }

    @Override
    public void setEnabledSilently(boolean enabled) {
        super.setEnabledSilently(enabled);
        // The flag follows silent changes as well, so isRuntimeEnabled sees a silent disable
        // immediately.
        runtimeEnabled = enabled;
    }
}
