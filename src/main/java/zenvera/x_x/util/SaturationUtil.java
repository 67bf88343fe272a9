package zenvera.x_x.util;

/**
 * State of the saturation post effect, invalidated on every resource reload. Nothing in this commit
 * builds or reads that effect, so there is no state to drop yet.
 */
public final class SaturationUtil {
    private SaturationUtil() {}

    public static void invalidate() {
    }
}
