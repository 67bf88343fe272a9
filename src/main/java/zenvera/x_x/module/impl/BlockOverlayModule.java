/*
 * Holds a user-chosen overlay colour and exposes it as precomputed float components, plus darker
 * outline components derived from them. The constructor publishes the instance through a static
 * field, gathers the colour setting and fills the cache. onTick compares the setting's packed ARGB
 * value with the value last cached and recomputes only when it differs. A static volatile flag,
 * moved by the enable hooks and the silent setter, lets isRuntimeEnabled answer without an
 * instance.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.module.Category;
import zenvera.x_x.module.Module;
import zenvera.x_x.module.setting.ColorSetting;

import java.awt.Color;

public final class BlockOverlayModule extends Module {

    private static BlockOverlayModule instance;

    private final ColorSetting color = new ColorSetting("Color", new Color(100, 200, 255, 100));

    /**
     * Holds the ARGB value the cache was built from. The constructor refreshes the cache at once,
     * so this starting value is never relied on.
     */
    private int cachedColorKey = Integer.MIN_VALUE;
    private float cachedRed = 1.0f;
    private float cachedGreen = 1.0f;
    private float cachedBlue = 1.0f;
    private float cachedAlpha = 1.0f;
    private float cachedOutlineRed = 0.55f;
    private float cachedOutlineGreen = 0.55f;
    private float cachedOutlineBlue = 0.55f;
    private float cachedOutlineAlpha = 1.0f;
    /**
     * Set by the enable hooks and by setEnabledSilently, and volatile, so readers on other threads
     * see the change.
     */
    private static volatile boolean runtimeEnabled;

    public BlockOverlayModule() {
        super("BlockOverlay", Category.MISC, KEY_NONE);
        instance = this;
        collectSettings();
        refreshRenderCache();
    }

    public static BlockOverlayModule get() {
        return instance;
    }

    public static boolean isRuntimeEnabled() {
        if (runtimeEnabled)
            return true;
        // When the static flag is false, the module's own enabled state still counts, provided an
        // instance exists.
        BlockOverlayModule module = instance;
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
        // A silent change moves the runtime flag too, so it always agrees with the shown state.
        runtimeEnabled = enabled;
    }

    public Color getOverlayColor() {
        return color.getColor();
    }

    public float getCachedRed() {
        return cachedRed;
    }

    public float getCachedGreen() {
        return cachedGreen;
    }

    public float getCachedBlue() {
        return cachedBlue;
    }

    public float getCachedAlpha() {
        return cachedAlpha;
    }

    public float getCachedOutlineRed() {
        return cachedOutlineRed;
    }

    public float getCachedOutlineGreen() {
        return cachedOutlineGreen;
    }

    public float getCachedOutlineBlue() {
        return cachedOutlineBlue;
    }

    public float getCachedOutlineAlpha() {
        return cachedOutlineAlpha;
    }

    private void refreshRenderCache() {
        Color overlayColor = color.getColor();
        cachedRed = overlayColor.getRed() / 255.0f;
        cachedGreen = overlayColor.getGreen() / 255.0f;
        cachedBlue = overlayColor.getBlue() / 255.0f;
        cachedAlpha = overlayColor.getAlpha() / 255.0f;
        // Example with the default colour (100,200,255,100): the components are 0.392, 0.784 and
        // 1.0, with alpha 0.392. Each outline component is the fill times 0.55, giving 0.216,
        // 0.431 and 0.55. The outline alpha is 0.392×1.2≈0.471, and it is clamped to 1 for an
        // opaque colour.
        cachedOutlineRed = cachedRed * 0.55f;
        cachedOutlineGreen = cachedGreen * 0.55f;
        cachedOutlineBlue = cachedBlue * 0.55f;
        cachedOutlineAlpha = Math.min(1.0f, cachedAlpha * 1.2f);
        cachedColorKey = color.getArgb();
    }

    @Override
    public void onTick() {
        int key = color.getArgb();
        if (key != cachedColorKey)
            refreshRenderCache();
    }
}
