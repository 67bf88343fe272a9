/*
 * Keeps a chosen sky id in a setting and pushes it into CustomSkyResources, which applies or
 * clears the generated sky and reloads client resources. Each apply is keyed by a signature that
 * CustomSkyResources computes for the id, and an unchanged signature skips the whole reload.
 * Enabling forces a fresh apply and disabling clears the generated sky. While enabled with a
 * non-default id, onTick recomputes the signature every 600 calls and reapplies when it has
 * changed.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.gui.CustomSkyPreviewRender;
import zenvera.x_x.module.Category;
import zenvera.x_x.module.setting.BooleanSetting;
import zenvera.x_x.module.setting.StringSetting;
import zenvera.x_x.util.CustomSkyResources;
import zenvera.x_x.util.SmoothSkyMeshCache;

/**
 * Applies a selected custom sky in place of the default one.
 */
public final class CustomSkyModule extends zenvera.x_x.module.Module {
    public static final String DEFAULT_SKY_ID = "default";

    /**
     * Static copy of the enabled state, set in onEnable and onDisable, so isSmoothRenderingEnabled
     * can read it without the instance.
     */
    private static volatile boolean runtimeEnabled;
    private static CustomSkyModule instance;

    private final StringSetting selectedSkyId =
            new StringSetting("selectedSkyId", DEFAULT_SKY_ID, 64, () -> false);
    private final BooleanSetting smooth = new BooleanSetting("Smooth", false, () -> false);

    /**
     * Signature of the last applied or cleared state; null forces the next applySkyOverride to
     * run.
     */
    private transient String lastAppliedSignature = null;
    private transient int signatureCheckCooldown = 0;
    private static final int SIGNATURE_CHECK_INTERVAL = 600;

    public CustomSkyModule() {
        super("CustomSky", Category.MISC, KEY_NONE);
        instance = this;
        CustomSkyResources.ensureFolderExists();
        collectSettings();
    }

    public static CustomSkyModule get() {
        return instance;
    }

    public static boolean isRuntimeEnabled() {
        return runtimeEnabled;
    }

    public String getSelectedSkyId() {
        String id = selectedSkyId.getValue();
        return id == null || id.isEmpty() ? DEFAULT_SKY_ID : id;
    }

    public void setSelectedSkyId(String skyId) {
        // Null or empty ids are stored as DEFAULT_SKY_ID before the override is reapplied.
        selectedSkyId.setValue(skyId == null || skyId.isEmpty() ? DEFAULT_SKY_ID : skyId);
        applySkyOverride();
    }

    public boolean isSmooth() {
        return smooth.getValue();
    }

    public void setSmooth(boolean value) {
        // The mesh cache is invalidated only when the value actually changes.
        if (smooth.getValue() != value) {
            smooth.setValue(value);
            SmoothSkyMeshCache.invalidate();
        }
    }

    /** True when smooth sky rendering is active. */
    public static boolean isSmoothRenderingEnabled() {
        CustomSkyModule m = get();
        return m != null && isRuntimeEnabled() && m.isSmooth() ;
    }

    public boolean usesCustomSkyOverride() {
        return isEnabled() && !DEFAULT_SKY_ID.equals(getSelectedSkyId());
    }

    public void applySkyOverride() {
        // The signature is compared before any work. A call while disabled with a changed
        // signature clears the generated sky instead of applying it, and it still invalidates the
        // caches and reloads resources.
        String sig = CustomSkyResources.computeSkySignature(getSelectedSkyId());
        if (sig.equals(lastAppliedSignature)) {
            return;
        }
        if (isEnabled()) {
            CustomSkyResources.applySkyId(getSelectedSkyId());
        } else {
            CustomSkyResources.clearGeneratedSky();
        }
        CustomSkyPreviewRender.invalidate(getSelectedSkyId());
        SmoothSkyMeshCache.invalidate();
        CustomSkyResources.reloadClientResources();
        lastAppliedSignature = sig;
    }

    @Override
    protected void onEnable() {
        runtimeEnabled = true;
        lastAppliedSignature = null;
        applySkyOverride();
    }

    @Override
    protected void onDisable() {
        runtimeEnabled = false;
        lastAppliedSignature = null;
        SmoothSkyMeshCache.invalidate();
        CustomSkyResources.clearGeneratedSky();
        CustomSkyResources.reloadClientResources();
        // Records the signature after clearing, so a later applySkyOverride while disabled for the
        // same sky returns early instead of reloading again.
        lastAppliedSignature = CustomSkyResources.computeSkySignature(getSelectedSkyId());
    }

    @Override
    public void onTick() {
        if (!isEnabled() || !usesCustomSkyOverride()) {
            return;
        }
        // The cooldown advances only while enabled with a non-default id; on the 600th call it
        // resets and the signature is recomputed.
        if (++signatureCheckCooldown < SIGNATURE_CHECK_INTERVAL) {
            return;
        }
        signatureCheckCooldown = 0;
        String sig = CustomSkyResources.computeSkySignature(getSelectedSkyId());
        if (!sig.equals(lastAppliedSignature)) {
            applySkyOverride();
        }
    }
}
