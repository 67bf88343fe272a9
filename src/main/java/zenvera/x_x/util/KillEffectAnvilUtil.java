/*
 * Spawns a short-lived falling anvil in the client world above a victim and hands it to
 * KillEffectsUtil, which tracks placed entities; isKillEffectAnvil asks that tracker, so only
 * anvils passed through spawn are recognised.
 */
package zenvera.x_x.util;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1540;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2604;
import net.minecraft.class_638;

/**
 * Drops a client-only falling anvil on a victim for the Anvil kill effect.
 */
public final class KillEffectAnvilUtil {
    private static final double DROP_HEIGHT = 3.0;
    private static final int LIFETIME_TICKS = 40;

    private KillEffectAnvilUtil() {
    }

    /** Places the anvil DROP_HEIGHT blocks above the position; KillEffectsUtil removes it. */
    static void spawn(class_638 world, double x, double y, double z) {
        class_1540 anvil = new class_1540(class_1299.field_6089, world);
        // Example: a victim at y = 64 gets an anvil starting at y = 67.
        anvil.method_5814(x, y + DROP_HEIGHT, z);
        // The falling block's state is private; a spawn packet is how the client itself sets it.
        anvil.method_31471(new class_2604(anvil, class_2248.method_9507(class_2246.field_10535.method_9564())));
        // LIFETIME_TICKS passes 40 as the lifetime argument to place.
        KillEffectsUtil.place(world, anvil, LIFETIME_TICKS);
    }

    /** True for an anvil placed by the Anvil effect and not yet removed. */
    public static boolean isKillEffectAnvil(class_1297 entity) {
        // The instanceof check comes first and short-circuits, so other entity types are never
        // looked up in the tracker.
        return entity instanceof class_1540 && KillEffectsUtil.isPlaced(entity);
    }
}
