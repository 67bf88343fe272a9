/*
 * Exposes two settings, an Armor Tint switch and its opacity, through the static instance. The
 * switch's getter is also gated by the module's own enabled state.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.module.Category;
import zenvera.x_x.module.setting.BooleanSetting;
import zenvera.x_x.module.setting.NumberSetting;

/**
 * Tints the armor of a hurt entity as well as its body (ArmorFeatureRendererMixin).
 */
public final class HitColorModule extends zenvera.x_x.module.Module {
    private static HitColorModule instance;

    private final BooleanSetting armorTint = new BooleanSetting("Armor Tint", true);
    /**
     * Default 0.3 within 0.0 to 1.0. It is passed armorTint::getValue, which ties it to the Armor
     * Tint switch.
     */
    private final NumberSetting armorTintOpacity = new NumberSetting("Armor Opacity", 0.3, 0.0, 1.0, 2, armorTint::getValue);

    public HitColorModule() {
        super("HitColor", Category.PLAYER, KEY_NONE);
        instance = this;
        collectSettings();
    }

    public static HitColorModule get() {
        return instance;
    }

    /** False while the module is off. */
    public boolean isArmorTintEnabled() {
        return isEnabled() && armorTint.getValue();
    }

    public float getArmorTintOpacity() {
        // Not gated by isEnabled or Armor Tint, unlike isArmorTintEnabled.
        return armorTintOpacity.getValueFloat();
    }
}
