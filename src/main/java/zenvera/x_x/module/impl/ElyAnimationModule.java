/*
 * Overrides limb rotations on a player model so the limbs swing whenever the checks in apply pass,
 * or for any player when Always is on. refreshCache turns the Speed percentage into a static
 * factor; it runs on construction, startup hook, enable and each Speed change, so the static apply
 * can read it without the instance. apply damps the swing by a value derived from the player's
 * velocity and writes pitch and roll into four model parts through setLimb.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.module.Category;
import zenvera.x_x.module.setting.BooleanSetting;
import zenvera.x_x.module.setting.NumberSetting;

import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_3532;
import net.minecraft.class_4050;
import net.minecraft.class_572;
import net.minecraft.class_630;

/**
 * Swinging arm and leg poses for players flying with an elytra.
 */
public final class ElyAnimationModule extends zenvera.x_x.module.Module {
    /** Limb swing rate. */
    private static final float LIMB_SWING_SPEED = 0.6662F;
    private static final float PI = (float) Math.PI;

    /** Base sideways limb offset. */
    private static final float SIDE_SPREAD = 0.1507964F;

    private static volatile boolean runtimeEnabled;
    /**
     * Speed as a multiplier read by the static apply; Speed 100 gives 1.0.
     */
    private static volatile float cachedSpeedFactor = 1.0F;
    private static ElyAnimationModule instance;

    /**
     * Percentage of the base swing rate, from 10 to 300.
     */
    private final NumberSetting speed = new NumberSetting("Speed", 100.0, 10.0, 300.0, 0);

    private final BooleanSetting always = new BooleanSetting("Always", false);

    public ElyAnimationModule() {
        super("ElyAnimation", Category.PLAYER, KEY_NONE);
        instance = this;
        collectSettings();
        speed.setChangeCallback(this::refreshCache);
        refreshCache();
    }

    public static ElyAnimationModule get() {
        return instance;
    }

    public static boolean isRuntimeEnabled() {
        if (runtimeEnabled) {
            return true;
        }
        ElyAnimationModule module = instance;
        return module != null && module.isEnabled();
    }

    private void refreshCache() {
        // Example: Speed 150 gives 1.5; the 0.1 floor keeps the factor positive even if the
        // setting reads below 10.
        cachedSpeedFactor = Math.max(0.1F, speed.getValueFloat() / 100.0F);
    }

    /**
     * Applies elytra arm/leg poses to the model of a flying player.
     */
    public static void apply(class_572<?> model, class_1309 entity, float animationProgress) {
        // Nothing changes while the module is off, for a null model or for an entity that is not a
        // class_1657.
        if (!isRuntimeEnabled() || model == null || !(entity instanceof class_1657 player)) {
            return;
        }
        // Leaves the model untouched unless Always is on, method_6128 holds or the pose is
        // field_18077.
        if (!instance.always.getValue() && !player.method_6128()
                && player.method_18376() != class_4050.field_18077) {
            return;
        }

        model.field_3400 = false;

        // The value from method_1027 is divided by 0.2, cubed and floored at 1. Example: 0.4
        // becomes 2 and then 8, an eighth of the full swing; anything up to 0.2 ends as 1, leaving
        // the full swing.
        float velocity = (float) player.method_18798().method_1027();
        velocity /= 0.2F;
        velocity *= velocity * velocity;
        if (velocity < 1.0F) {
            velocity = 1.0F;
        }

        // Sideways spread, divided by velocity and clamped to [0.1, 0.25].
        float moveOut = SIDE_SPREAD / velocity;
        // Example: velocity 1 gives about 0.1508, already inside the range; velocity 8 gives about
        // 0.0188, raised to 0.1.
        moveOut = Math.min(moveOut, 0.25F);
        moveOut = Math.max(moveOut, 0.1F);

        // animationProgress drives the phase, scaled by the cached Speed factor.
        float swing = animationProgress * LIMB_SWING_SPEED * cachedSpeedFactor;
        // The first and fourth parts use swing and the second and third use swing + PI, so the two
        // pairs move opposite each other; the last two get amplitude 0.7 against 0.5, and the roll
        // alternates between -moveOut and moveOut.
        setLimb(model.field_27433, class_3532.method_15362(swing) * 0.5F / velocity, -moveOut);
        setLimb(model.field_3401, class_3532.method_15362(swing + PI) * 0.5F / velocity, moveOut);
        setLimb(model.field_3397, class_3532.method_15362(swing + PI) * 0.7F / velocity, -moveOut);
        setLimb(model.field_3392, class_3532.method_15362(swing) * 0.7F / velocity, moveOut);
    }

    private static void setLimb(class_630 part, float pitch, float roll) {
        // A null part is skipped, so a model lacking one of the four parts still gets the others
        // set.
        if (part == null) {
            return;
        }
        part.field_3654 = pitch;
        part.field_3674 = roll;
    }

    @Override
    public void applyStartupHook() {
        super.applyStartupHook();
        // Recomputed after the startup hook, so a Speed value in place by then is reflected in the
        // factor.
        refreshCache();
    }

    @Override
    protected void onEnable() {
        runtimeEnabled = true;
        refreshCache();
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
}
