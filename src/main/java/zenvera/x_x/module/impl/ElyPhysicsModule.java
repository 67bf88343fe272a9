/*
 * Tilts a player's rendered body from how far a trailing position lags behind the player, plus
 * bobbing and sneaking terms, by rotating the matrix stack passed to the static apply method. The
 * enable hooks mirror the module state into a static flag, so apply can check it without holding a
 * module reference.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.module.Category;

import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_7833;

/**
 * Tilts the player's render pose by a lift and roll taken from the trailing motion,
 * walk bobbing and sneaking, while the player is neither fall flying nor a spectator.
 */
public final class ElyPhysicsModule extends zenvera.x_x.module.Module {
    private static final float DEG = 0.017453292F;
    private static final float MAX_LIFT_DEG = 62.0F;
    private static final float MAX_ROLL_DEG = 16.0F;

    private static volatile boolean runtimeEnabled;
    private static ElyPhysicsModule instance;

    public ElyPhysicsModule() {
        super("ElyPhysics", Category.PLAYER, KEY_NONE);
        instance = this;
        collectSettings();
    }

    public static ElyPhysicsModule get() {
        return instance;
    }

    public static boolean isRuntimeEnabled() {
        // True if the flag is set or the last constructed instance reports enabled; false before
        // any instance exists and the flag is unset.
        return runtimeEnabled || (instance != null && instance.isEnabled());
    }

    public static void apply(class_4587 matrices, class_1309 entity, float tickDelta) {
        if (!isRuntimeEnabled() || matrices == null) {
            return;
        }
        // Only players are tilted, and players for which either of these two checks returns true
        // are left untouched.
        if (!(entity instanceof class_1657 player) || player.method_6128() || player.method_7325()) {
            return;
        }

        float yaw = class_3532.method_17821(tickDelta, player.field_6220, player.field_6283);
        float ySin = class_3532.method_15374(yaw * DEG);
        float negYCos = -class_3532.method_15362(yaw * DEG);

        // Each axis is the interpolated trailing position minus the interpolated player position,
        // so the offset grows as the trail falls behind.
        double vx = class_3532.method_16436(tickDelta, player.field_7524, player.field_7500)
                - class_3532.method_16436(tickDelta, player.field_6014, player.method_23317());
        double vy = class_3532.method_16436(tickDelta, player.field_7502, player.field_7521)
                - class_3532.method_16436(tickDelta, player.field_6036, player.method_23318());
        double vz = class_3532.method_16436(tickDelta, player.field_7522, player.field_7499)
                - class_3532.method_16436(tickDelta, player.field_5969, player.method_23321());

        // Rotates the world-space offset into the body-yaw frame, giving one component for lift
        // and one for roll.
        float vX = (float) (vx * ySin + vz * negYCos);
        float vZ = (float) (vx * negYCos - vz * ySin);

        // For example, vX = 0.5 gives 21 degrees of lift, and vX = 2 is capped at 62; a negative
        // vX adds nothing.
        float lift = class_3532.method_15363(vX * 42.0F, 0.0F, MAX_LIFT_DEG);
        lift += class_3532.method_15363((float) vy * 8.0F, -5.0F, 12.0F);

        float glidePulse = class_3532.method_16439(tickDelta, player.field_7505, player.field_7483);
        float speedTick = class_3532.method_16439(tickDelta, player.field_6039, player.field_5973);
        // The sine bob is scaled by the interpolated pulse value, so a pulse of zero removes it.
        lift += class_3532.method_15374(speedTick * 5.5F) * 14.0F * glidePulse;

        if (player.method_18276()) {
            lift += 10.0F;
        }

        // For example, vZ = 0.5 gives 19, which is clamped to 16.
        float bank = class_3532.method_15363(vZ * 38.0F, -MAX_ROLL_DEG, MAX_ROLL_DEG);

        // Lift can go negative through the vertical term; a rotation is still applied if bank
        // alone is above the threshold.
        if (lift <= 0.01F && Math.abs(bank) <= 0.01F) {
            return;
        }

        matrices.method_22907(class_7833.field_40714.rotationDegrees(lift));
        if (bank != 0.0F) {
            matrices.method_22907(class_7833.field_40718.rotationDegrees(bank));
        }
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
        // A silent toggle writes the flag as well, so isRuntimeEnabled follows it.
        runtimeEnabled = enabled;
    }
}
