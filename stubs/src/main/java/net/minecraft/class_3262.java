// Stand-in for Minecraft's class_3262 (host stub, not the game): only what x_x calls.
package net.minecraft;

import java.io.InputStream;
import java.util.function.BiConsumer;

/**
 * Unlike the game's pack interface, declares no close or namespace listing.
 */
public interface class_3262 {
    class_7367<InputStream> method_14405(class_3264 type, class_2960 id);

    String method_14409();

    void method_14408(class_3264 type, String namespace, String prefix, class_7664 consumer);

    interface class_7664 extends BiConsumer<class_2960, class_7367<InputStream>> {
    }
}
