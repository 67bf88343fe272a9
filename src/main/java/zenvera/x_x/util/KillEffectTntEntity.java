/*
 * A primed TNT that exists only on the client and has a null last constructor argument. Its own
 * tick does nothing, so KillEffectsUtil alone runs its fuse, flashing and explosion.
 */
package zenvera.x_x.util;

import net.minecraft.class_1309;
import net.minecraft.class_1541;
import net.minecraft.class_638;

/**
 * Visual-only primed TNT for kill effects (no server spawn, no block damage).
 */
public final class KillEffectTntEntity extends class_1541 {

    /**
     * No id or fuse is set here. KillEffectsUtil sets both before adding the TNT to the world.
     */
    public KillEffectTntEntity(class_638 world, double x, double y, double z) {
        // The last argument is null, so no owner entity is passed to the parent.
        super(world, x, y, z, null);
    }

    /**
     * KillEffectsUtil counts the fuse down and explodes and removes the TNT, so the world's tick
     * neither moves it nor discards it.
     */
    @Override
    public void method_5773() {
    }
}
