// Stand-in for Fabric's ModContainer (host stub, not the game): only what x_x calls.
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.Optional;

public interface ModContainer {
    Optional<Path> findPath(String file);
}
