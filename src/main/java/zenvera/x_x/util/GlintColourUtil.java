package zenvera.x_x.util;

/**
 * Glint colours derived from the loaded resources, dropped and rebuilt on every resource reload.
 * Nothing in this commit reads glint colours, so there is nothing to cache or rebuild yet.
 */
public final class GlintColourUtil {
    private GlintColourUtil() {}

    public static void invalidateCache() {
    }

    public static void refresh() {
    }
}
