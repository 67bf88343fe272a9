/*
 * Defines a class_1538 subclass built with class_1299.field_6112 in a class_638 world and placed
 * at x, y, z, whose method_5863 and method_5732 always return false.
 */
package zenvera.x_x.util;

import net.minecraft.class_1299;
import net.minecraft.class_1538;
import net.minecraft.class_638;

/**
 * Visual-only lightning for kill effects (no server spawn, no fire/damage).
 */
public final class KillEffectLightningEntity extends class_1538 {

    public KillEffectLightningEntity(class_638 world, double x, double y, double z) {
        super(class_1299.field_6112, world);
        method_24203(x, y, z);
        method_29498(true);
    }

    @Override
    public boolean method_5863() {
        return false;
    }

    @Override
    public boolean method_5732() {
        return false;
    }
}
