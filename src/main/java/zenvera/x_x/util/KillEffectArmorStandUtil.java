/*
 * Spawns the armor-stand kill effect through KillEffectsUtil.place with a fixed lifetime. It also
 * tells packet code whether an entity is one of these stands that is still in the world, so that
 * code can hold its packets back.
 */
package zenvera.x_x.util;

import net.minecraft.class_1297;
import net.minecraft.class_1531;
import net.minecraft.class_638;

/**
 * Places the client-only armor stand of the Armor Stand kill effect.
 */
public final class KillEffectArmorStandUtil {
    /**
     * advancePlaced takes one from this on each call and removes the stand when the count reaches
     * 0.
     */
    private static final int LIFETIME_TICKS = 60;

    private KillEffectArmorStandUtil() {
    }

    /** Places the stand where the victim stood; KillEffectsUtil removes it. */
    static void spawn(class_638 world, double x, double y, double z) {
        KillEffectsUtil.place(world, new KillEffectArmorStandEntity(world, x, y, z), LIFETIME_TICKS);
    }

    /** True for an armor stand placed by the effect and not yet removed; no packet about it may reach the server. */
    public static boolean shouldSuppressServerPackets(class_1297 entity) {
        // isPlaced scans the live list by reference, so this turns false for the same object once
        // its entry is dropped.
        return entity instanceof class_1531 && KillEffectsUtil.isPlaced(entity);
    }
}
