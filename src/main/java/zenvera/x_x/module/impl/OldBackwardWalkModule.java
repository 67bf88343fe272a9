/*
 * Holds a volatile runtime flag, kept in step by the enable, disable and silent-set paths, plus a
 * static hook that rewrites the body yaw. redirectBodyYaw recomputes the movement direction from
 * the entity's current and previous coordinates. It swaps the value only when the incoming yaw
 * equals exactly that direction minus 180.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.module.Category;

import net.minecraft.class_1309;
import net.minecraft.class_3532;

/**
 * Walking backwards turns the body toward the movement, as in old versions, instead of the newer
 * 180-degree flip that keeps it facing forward.
 */
public final class OldBackwardWalkModule extends zenvera.x_x.module.Module {
    /** Vanilla's squared horizontal movement below which the body yaw is not turned. */
    private static final float MIN_MOVEMENT_SQ = 0.0025000002F;

    private static volatile boolean runtimeEnabled;
    private static OldBackwardWalkModule instance;

    public OldBackwardWalkModule() {
        super("OldBackwardWalk", Category.PLAYER, KEY_NONE);
        instance = this;
        collectSettings();
    }

    public static OldBackwardWalkModule get() {
        return instance;
    }

    /**
     * The flag, or an enabled instance whose flag is not set yet.
     */
    public static boolean isRuntimeEnabled() {
        if (runtimeEnabled) return true;
        OldBackwardWalkModule module = instance;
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
        // The flag follows state changes made without onEnable or onDisable.
        runtimeEnabled = enabled;
    }

    /**
     * Replaces the body rotation passed to method_6031. Vanilla passes the movement direction less
     * 180 degrees when walking backwards; that case gets the movement direction itself. Every
     * other case, entities outside a client world, and the module being off keep the value.
     */
    public static float redirectBodyYaw(class_1309 entity, float bodyRotation) {
        if (!isRuntimeEnabled() || entity == null) return bodyRotation;
        // method_8608 is the client-world test; server-side entities are left unchanged.
        if (entity.method_37908() == null || !entity.method_37908().method_8608()) return bodyRotation;
        // Horizontal movement since the previous tick, from the entity's stored previous x and z.
        double dx = entity.method_23317() - entity.field_6014;
        double dz = entity.method_23321() - entity.field_5969;
        // Example: moving 0.03 on both axes gives 0.0018, which is below the threshold and left
        // alone; 0.04 on both gives 0.0032 and continues.
        if (dx * dx + dz * dz <= MIN_MOVEMENT_SQ) return bodyRotation;
        // atan2 converted from radians to degrees, less 90. For example, dx 0 and dz 1 gives 90 -
        // 90 = 0, so a backward-walk input of -180 becomes 0.
        float movementYaw = (float) class_3532.method_15349(dz, dx) * 57.295776F - 90.0F;
        // Vanilla's flip is this same float sum, so only it matches; a swing that turns the body
        // to the view keeps its value.
        return bodyRotation == movementYaw - 180.0F ? movementYaw : bodyRotation;
    }
}
