/*
 * A client-side armor stand made directly on a client world at a given position;
 * KillEffectArmorStandUtil creates it, and KillEffectsUtil gives it an id, adds it and later
 * removes it.
 */
package zenvera.x_x.util;

import net.minecraft.class_1531;
import net.minecraft.class_638;

/**
 * Visual-only armor stand for kill effects (no server spawn).
 */
public final class KillEffectArmorStandEntity extends class_1531 {

    /**
     * No id is set here. KillEffectsUtil assigns one after construction, before adding the stand
     * to the world.
     */
    public KillEffectArmorStandEntity(class_638 world, double x, double y, double z) {
        super(world, x, y, z);
    }
}
