/*
 * Holds a volatile flag mirroring the enabled state for the pack convertor to check. Toggling
 * through onEnable or onDisable also requests a deferred resource reload so the atlases are
 * rebuilt. The silent setter only updates the flag.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.module.Category;
import zenvera.x_x.util.DeferredResourceReload;

/**
 * Gates the pack convertor, which turns the 1.21 GUI sprites of enabled packs into GUI atlases
 * on each full resource reload, so a toggle requests one.
 */
public final class PackConvertorModule extends zenvera.x_x.module.Module {
    private static volatile boolean runtimeEnabled;
    private static PackConvertorModule instance;

    public PackConvertorModule() {
        super("PackConvertor", Category.MISC, KEY_NONE);
        instance = this;
        collectSettings();
    }

    public static PackConvertorModule get() {
        return instance;
    }

    public static boolean isRuntimeEnabled() {
        // Also checks isEnabled: the first pack-list build runs after the config load but before
        // the startup hooks run onEnable.
        if (runtimeEnabled) {
            return true;
        }
        PackConvertorModule module = instance;
        // An enabled instance counts even before onEnable has set the flag.
        return module != null && module.isEnabled();
    }

    @Override
    protected void onEnable() {
        runtimeEnabled = true;
        DeferredResourceReload.request();
    }

    @Override
    protected void onDisable() {
        runtimeEnabled = false;
        DeferredResourceReload.request();
    }

    @Override
    public void setEnabledSilently(boolean enabled) {
        // No reload is requested here, only the flag is synced.
        super.setEnabledSilently(enabled);
        runtimeEnabled = enabled;
    }
}
