// Stand-in for Minecraft's class_3300 (host stub, not the game): only what x_x calls.
package net.minecraft;

import java.util.Optional;

/** Holds no resources. */
public interface class_3300 {
    default Optional<class_3298> method_14486(class_2960 id) {
        return Optional.empty();
    }
}
