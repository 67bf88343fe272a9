package zenvera.x_x.module.impl;

import zenvera.x_x.module.Category;
import zenvera.x_x.module.setting.NumberSetting;
import zenvera.x_x.util.KillEffectTntEntity;

import java.awt.Color;
import java.util.Locale;

import net.minecraft.class_1541;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_898;

import org.joml.Matrix4f;

/**
 * Renders the fuse countdown of every primed TNT above the entity as a
 * one-decimal "X.X" label colored by remaining time — green at &ge;4s, yellow
 * at the half point, red near detonation. A faint copy of the label is drawn
 * see-through so it stays visible through walls.
 */
public final class TntTimerModule extends zenvera.x_x.module.Module {
    /**
     * This is the fuse length that maps to full green. Any longer time is clamped and stays green.
     */
    private static final float DEFAULT_FUSE_SECONDS = 4.0f;
    // Squared render distance cutoff (64 blocks).
    private static final double MAX_DISTANCE_SQ = 64.0 * 64.0;
    // Label scale, flipped on X and Y.
    private static final float BASE_SCALE = -0.025f;
    // Full-bright packed light so the label is visible underground.
    private static final int FULLBRIGHT = 0x00F000F0;

    // Precomputed one-decimal labels for 0.0 to 20.0 seconds.
    private static final String[] TENTHS = new String[201];

    /** Mirror of the enabled state for static callers. */
    private static volatile boolean runtimeEnabled;
    /** Settings backing — may be null, callers must null-check. */
    private static TntTimerModule instance;

    static {
        // Entry i holds i/10 with one decimal, e.g. TENTHS[37] is "3.7". Locale.ROOT keeps the
        // separator as '.'.
        for (int i = 0; i <= 200; i++) TENTHS[i] = String.format(Locale.ROOT, "%.1f", i / 10.0f);
    }

    private final NumberSetting scale =
            new NumberSetting("Scale", 100, 50, 200, 0);

    public TntTimerModule() {
        super("TNT Timer", Category.MISC, KEY_NONE);
        // The most recently constructed module becomes the static instance used by render.
        instance = this;
        collectSettings();
    }

    public static TntTimerModule get() {
        return instance;
    }

    // Falls back to the instance state when the flag is not set.
    public static boolean isRuntimeEnabled() {
        if (runtimeEnabled) return true;
        TntTimerModule m = instance;
        return m != null && m.isEnabled();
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
        runtimeEnabled = enabled;
    }

    /**
     * Draws the fuse countdown above the given TNT.
     */
    public static void render(class_1541 tnt,
                              float tickDelta,
                              class_4587 ms,
                              class_4597 vcp,
                              class_898 dispatcher,
                              class_327 font) {
        // Kill-effect TNT never gets a label.
        if (!isRuntimeEnabled() || tnt == null || tnt instanceof KillEffectTntEntity) return;

        // Skip TNT beyond the squared distance cutoff.
        if (dispatcher.method_23168(tnt) > MAX_DISTANCE_SQ) return;

        TntTimerModule mod = instance;

        float seconds = remainingSeconds(tnt, tickDelta);
        String text = format(seconds);
        int colorRgb = colorFor(seconds);
        // With no instance the label keeps the base scale; 200% doubles it.
        float boost = mod == null ? 1.0f : mod.scale.getValueFloat() / 100.0f;

        class_310 mcClient = class_310.method_1551();
        // The option's float is scaled by 255 into the alpha byte. With no client, alpha is 0x40.
        int bgArgb = mcClient != null
                ? ((int) (mcClient.field_1690.method_19343(0.25f) * 255.0f)) << 24
                : 0x40000000;

        // Shifting left by half the text width centers the label over the entity.
        float centeredX = -font.method_1727(text) / 2.0f;
        // The same RGB is used at alpha 0x20 for the see-through pass and at 0xFF for the solid
        // pass.
        int faintArgb = (colorRgb & 0x00FFFFFF) | 0x20000000;
        int solidArgb = colorRgb | 0xFF000000;
        class_2561 label = class_2561.method_43470(text);

        ms.method_22903();
        // The label sits 0.5 blocks above the entity's height.
        ms.method_46416(0.0f, tnt.method_17682() + 0.5f, 0.0f);
        ms.method_22907(dispatcher.method_24197()); // billboard toward the camera
        ms.method_22905(BASE_SCALE * boost, BASE_SCALE * boost, -BASE_SCALE * boost);
        Matrix4f model = ms.method_23760().method_23761();
        // Pass 1: faint see-through text with background.
        font.method_30882(label, centeredX, 0.0f, faintArgb, false, model, vcp,
                class_327.class_6415.field_33994, bgArgb, FULLBRIGHT);
        // Pass 2: solid text, no background.
        font.method_30882(label, centeredX, 0.0f, solidArgb, false, model, vcp,
                class_327.class_6415.field_33993, 0, FULLBRIGHT);
        ms.method_22909();
    }

    /**
     * The fuse time left in seconds, interpolated by tickDelta and never negative.
     */
    private static float remainingSeconds(class_1541 tnt, float tickDelta) {
        // The fuse count is in ticks, at 20 per second. For example, 50 ticks with tickDelta 0.5
        // gives 2.475 s. Expired fuses read 0 rather than a negative time.
        return Math.max(0.0f, (tnt.method_6969() - tickDelta) / 20.0f);
    }

    /** Formats seconds with one decimal, using the precomputed labels when in range. */
    private static String format(float seconds) {
        // This rounds to the nearest tenth, so 2.475 s becomes 25, which reads "2.5". Values of
        // 201 tenths or more fall through to String.format.
        int tenths = Math.round(seconds * 10.0f);
        if (tenths < 0) tenths = 0;
        return tenths < TENTHS.length
                ? TENTHS[tenths]
                : String.format(Locale.ROOT, "%.1f", seconds); // > 20s: no precomputed slot
    }

    /** Hue sweeps green -> yellow -> red linearly across 4s -> 0s. */
    private static int colorFor(float seconds) {
        // Hue is t/3: 4 s gives 1/3 (green), 2 s gives 1/6 (yellow), 0 s gives 0 (red). Alpha is
        // masked off, so callers add their own.
        float t = class_3532.method_15363(seconds / DEFAULT_FUSE_SECONDS, 0.0f, 1.0f);
        return Color.HSBtoRGB(t / 3.0f, 0.85f, 1.0f) & 0x00FFFFFF;
    }
}
