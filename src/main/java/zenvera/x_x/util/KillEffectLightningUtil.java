package zenvera.x_x.util;

import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.class_1309;
import net.minecraft.class_310;
import net.minecraft.class_638;

/**
 * Spawns a cosmetic client-only lightning bolt at a living entity (visual only, no damage/fire).
 */
public final class KillEffectLightningUtil {
    /**
     * Counts down from -8000, giving each bolt its own negative id.
     */
    private static final AtomicInteger NEXT_CLIENT_ONLY_ENTITY_ID = new AtomicInteger(-8000);

    private KillEffectLightningUtil() {
    }

    /** Spawns a cosmetic bolt at the entity's current position, placing it on the client thread. */
    public static void spawn(class_310 client, class_1309 victim) {
        if (client == null || client.field_1687 == null || victim == null) return;
        if (!client.field_1687.method_8608()) return;

        // Position is captured now, so a deferred placement still uses where the victim stood.
        double x = victim.method_23317();
        double y = victim.method_23318();
        double z = victim.method_23321();

        Runnable place = () -> {
            // Checked again because the world may be gone by the time a queued task runs.
            if (client.field_1687 == null) return;
            class_638 world = client.field_1687;
            int id = NEXT_CLIENT_ONLY_ENTITY_ID.getAndDecrement();
            KillEffectLightningEntity bolt = new KillEffectLightningEntity(world, x, y, z);
            bolt.method_5838(id);
            world.method_2942(id, bolt);
        };

        if (client.method_18854()) {
            place.run();
        } else {
            client.execute(place);
        }
    }
}
