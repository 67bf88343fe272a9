/*
 * An invalidation entry point for the reload path that holds and clears nothing.
 */
package zenvera.x_x.util;

/**
 * State of the saturation post effect, invalidated on every resource reload. No saturation effect
 * is built, so there is no state to drop.
 */
public final class SaturationUtil {
    private SaturationUtil() {}

    public static void invalidate() {
    }
}
