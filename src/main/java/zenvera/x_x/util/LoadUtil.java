package zenvera.x_x.util;

/**
 * Warm-up run at client start and on every server join, before the config startup hooks. Nothing
 * in this commit depends on anything being preloaded, so there is nothing to warm yet.
 */
public final class LoadUtil {
    private LoadUtil() {}

    /** Safe to call any number of times. */
    public static void warm() {
    }
}
