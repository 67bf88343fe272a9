/*
 * Keeps the installed hurt-sound resources in line with the module state and the Sound mode,
 * syncing on enable, on disable and every tick. A signature built from the mapping version and the
 * chosen id gates the work, so resources are applied and reloaded only when one of them changes.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.module.Category;
import zenvera.x_x.module.setting.ModeSetting;
import zenvera.x_x.util.HitSoundsResources;

/**
 * Replaces the hurt sounds with the chosen sample set while enabled; vanilla sounds when off.
 */
public final class HitSoundsModule extends zenvera.x_x.module.Module {
    private static HitSoundsModule instance;

    private final ModeSetting sound = new ModeSetting("Sound", "Default", "Sound 1", "Sound 2");

    /**
     * Null forces the next sync to apply in full.
     */
    private transient String lastAppliedSignature = null;

    public HitSoundsModule() {
        super("HitSounds", Category.MISC, KEY_NONE);
        instance = this;
        collectSettings();
    }

    public static HitSoundsModule get() {
        return instance;
    }

    /**
     * Installs the chosen sounds when enabled and the default when off, only if that differs from
     * what was last applied. The signature is stored last, so a throw means a retry.
     */
    public void syncHitSoundResourcesIfNeeded() {
        // When off, the result is Default whatever mode is selected. For example, disabling with
        // Sound 2 chosen yields the signature MAPPING_VERSION|Default.
        String id = isEnabled() ? sound.getMode() : "Default";
        // Including MAPPING_VERSION makes a mapping change reapply even when the choice is the
        // same.
        String sig = HitSoundsResources.MAPPING_VERSION + "|" + id;
        if (sig.equals(lastAppliedSignature)) return;
        HitSoundsResources.apply(id);
        HitSoundsResources.reloadClientResources();
        lastAppliedSignature = sig;
    }

    @Override
    protected void onEnable() {
        syncHitSoundResourcesIfNeeded();
    }

    @Override
    protected void onDisable() {
        syncHitSoundResourcesIfNeeded();
    }

    /** Picks up a changed sound choice. */
    @Override
    public void onTick() {
        syncHitSoundResourcesIfNeeded();
    }
}
