/*
 * Offers two reload hooks with empty bodies, so callers may invoke them at any time, in any order
 * and any number of times with no effect.
 */
package zenvera.x_x.util;

/**
 * Glint colours derived from the loaded resources, dropped and rebuilt on every resource reload.
 * No glint colour is read from the resources, so nothing is cached and both hooks are empty.
 */
public final class GlintColourUtil {
    private GlintColourUtil() {}

    public static void invalidateCache() {
    }

    public static void refresh() {
    }
}
