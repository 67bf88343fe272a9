/*
 * Holds a volatile flag that mirrors the enabled state for the OptiFine-format runtimes to read.
 * onEnable and onDisable set it and request a deferred resource reload so the compiled data is
 * rebuilt. setEnabledSilently sets it without a reload.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.module.Category;
import zenvera.x_x.util.DeferredResourceReload;

/**
 * Gates the OptiFine-format runtimes: CIT armor textures and sky layers compiled from the enabled
 * packs. The data is rebuilt only on a full resource reload, so a toggle requests one.
 */
public final class OptifineModule extends zenvera.x_x.module.Module {
    private static volatile boolean runtimeEnabled;
    private static OptifineModule instance;

    public OptifineModule() {
        super("Optifine", Category.MISC, KEY_NONE);
        instance = this;
        collectSettings();
    }

    public static OptifineModule get() {
        return instance;
    }

    public static boolean isRuntimeEnabled() {
        // Also checks isEnabled: the first pack-list build runs after the config load but before
        // the startup hooks run onEnable.
        if (runtimeEnabled) {
            return true;
        }
        OptifineModule module = instance;
        // Covers the window where the instance is already enabled but onEnable has not yet set the
        // flag.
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
        // Unlike onEnable and onDisable, this path requests no reload.
        super.setEnabledSilently(enabled);
        runtimeEnabled = enabled;
    }
}
