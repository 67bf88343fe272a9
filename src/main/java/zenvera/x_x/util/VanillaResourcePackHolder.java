/*
 * Holds one vanilla pack reference, written by set and read by get from any thread, with no lookup
 * or copy of its own.
 */
package zenvera.x_x.util;

import net.minecraft.class_3262;

/**
 * Keeps the vanilla pack (the first entry of the last pack list built), so vanilla assets can be
 * read without the resource manager.
 */
public final class VanillaResourcePackHolder {
    /**
     * Volatile so a thread calling get sees the latest value passed to set.
     */
    private static volatile class_3262 pack;

    private VanillaResourcePackHolder() {}

    public static void set(class_3262 vanilla) {
        pack = vanilla;
    }

    /** Null until the first pack list is built. */
    public static class_3262 get() {
        return pack;
    }
}
