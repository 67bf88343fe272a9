/*
 * Holds the chosen kill effect style and its TNT options, which other code reads through the
 * static get and the query methods; tick only forwards to KillEffectsUtil.tick. Style checks
 * compare the current mode to the style constants, ignoring case.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.module.Category;
import zenvera.x_x.module.setting.BooleanSetting;
import zenvera.x_x.module.setting.ModeSetting;
import zenvera.x_x.module.setting.NumberSetting;
import zenvera.x_x.util.KillEffectsUtil;

public final class KillEffectsModule extends zenvera.x_x.module.Module {
    public static final String STYLE_TOTEM = "Totem";
    public static final String STYLE_ARMOR_STAND = "Armor Stand";
    public static final String STYLE_TNT = "TNT";
    public static final String STYLE_ANVIL = "Anvil";
    public static final String STYLE_LIGHTNING = "Lightning";

    private final ModeSetting style = new ModeSetting("Style", STYLE_TOTEM, STYLE_ARMOR_STAND, STYLE_TNT, STYLE_ANVIL, STYLE_LIGHTNING);
    private final BooleanSetting tntSoundOnly = new BooleanSetting("Sound Only", false, this::isTntKillEffect);
    /**
     * Range 0.1 to 4.0 seconds in 0.1 steps, offered only for the TNT style when it is not sound
     * only.
     */
    private final NumberSetting tntExplosionTime = new NumberSetting("Explosion Time (Seconds)", 4.0, 0.1, 4.0, 1, 0.1, () -> isTntKillEffect() && !isTntSoundOnly());
    private final NumberSetting tntParticleSize = new NumberSetting("Particle Size", 100, 30, 300, 0, this::isTntKillEffect);

    private static KillEffectsModule instance;

    public KillEffectsModule() {
        super("KillEffects", Category.MISC, KEY_NONE);
        instance = this;
        collectSettings();
    }

    public static KillEffectsModule get() {
        return instance;
    }

    public static void tick() {
        KillEffectsUtil.tick();
    }

    public boolean isArmorStandKillEffect() {
        return STYLE_ARMOR_STAND.equalsIgnoreCase(style.getMode());
    }

    public boolean isTntKillEffect() {
        return STYLE_TNT.equalsIgnoreCase(style.getMode());
    }

    public boolean isTntSoundOnly() {
        return tntSoundOnly.getValue();
    }

    public int getTntFuseTicks() {
        // Seconds to ticks at 20 per second, at least 1: 0.1 s gives 2 ticks and 4.0 s gives 80.
        return Math.max(1, Math.round(tntExplosionTime.getValueFloat() * 20.0f));
    }

    public float getTntParticleScaleFactor() {
        double percent = tntParticleSize.getValue();
        // The percent is clamped to 30..300 and divided by 100, so 150 gives 1.5; zero or negative
        // gives 1.0 rather than the 0.3 floor.
        return percent <= 0 ? 1.0f : (float) (Math.max(30, Math.min(300, percent)) / 100.0);
    }

    public boolean isAnvilKillEffect() {
        return STYLE_ANVIL.equalsIgnoreCase(style.getMode());
    }

    public boolean isLightningKillEffect() {
        return STYLE_LIGHTNING.equalsIgnoreCase(style.getMode());
    }
}
