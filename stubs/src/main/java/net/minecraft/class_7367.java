// Stand-in for Minecraft's class_7367 (host stub, not the game): only what x_x calls.
package net.minecraft;

import java.io.IOException;

@FunctionalInterface
public interface class_7367<T> {
    T get() throws IOException;
}
