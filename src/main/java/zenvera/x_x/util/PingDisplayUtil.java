/*
 * Maps a ping in milliseconds to one of four formatting colors using fixed thresholds.
 */
package zenvera.x_x.util;

import net.minecraft.class_124;

public final class PingDisplayUtil {
    private PingDisplayUtil() {
    }

    /**
     * Green below 80 ms, yellow below 150, gold below 300, red from 300 on.
     */
    public static class_124 getPingColor(int pingMs) {
        // Negative values fall into this first band too.
        if (pingMs < 80) return class_124.field_1060;
        if (pingMs < 150) return class_124.field_1054;
        if (pingMs < 300) return class_124.field_1065;
        return class_124.field_1061;
    }
}
