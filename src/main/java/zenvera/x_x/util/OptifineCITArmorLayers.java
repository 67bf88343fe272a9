/*
 * A fixed map of replacement armor textures for one CIT rule. OptifineCITRuntime builds it, and
 * render code looks it up per layer and overlay.
 */
package zenvera.x_x.util;

import java.util.Map;

import net.minecraft.class_2960;

/**
 * The armor textures of one matched CIT rule, keyed by layer ("1" or "2") plus "_" and the
 * vanilla overlay suffix when there is one, e.g. "1_overlay". Immutable, so one instance can be
 * shared by every render.
 */
public final class OptifineCITArmorLayers {
    private final Map<String, class_2960> textures;

    OptifineCITArmorLayers(Map<String, class_2960> textures) {
        // Map.copyOf rejects null keys and values and cuts the map off from later edits by the
        // caller.
        this.textures = Map.copyOf(textures);
    }

    static String key(boolean secondLayer, String overlay) {
        // Example: (true, "overlay") gives "2_overlay", and (false, null) gives "1".
        return (secondLayer ? "2" : "1") + (overlay == null ? "" : "_" + overlay);
    }

    Map<String, class_2960> entries() {
        return textures;
    }

    /** The full texture id replacing vanilla's for this layer and overlay (null = base), or null. */
    public class_2960 get(boolean secondLayer, String overlay) {
        return textures.get(key(secondLayer, overlay));
    }
}
