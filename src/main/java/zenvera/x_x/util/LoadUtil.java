/*
 * An empty warm-up hook that keeps the call site at client start and server join; it reads and
 * changes no state.
 */
package zenvera.x_x.util;

/**
 * Warm-up run at client start and on every server join, before the config startup hooks. Nothing
 * depends on being preloaded, so warming does no work.
 */
public final class LoadUtil {
    private LoadUtil() {}

    /** Safe to call any number of times. */
    public static void warm() {
    }
}
