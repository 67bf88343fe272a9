// Stand-in for Fabric's ResourceManagerHelperImpl (host stub, not the game): only what x_x calls.
package net.fabricmc.fabric.impl.resource.loader;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.fabricmc.fabric.api.resource.SimpleSynchronousResourceReloadListener;
import net.minecraft.class_3264;
import net.minecraft.class_3300;

/** One helper per resource type; keeps its listeners and runs them all on a reload. */
public final class ResourceManagerHelperImpl implements ResourceManagerHelper {
    private static final Map<class_3264, ResourceManagerHelperImpl> HELPERS = new EnumMap<>(class_3264.class);
    public final List<SimpleSynchronousResourceReloadListener> listeners = new CopyOnWriteArrayList<>();

    public static synchronized ResourceManagerHelperImpl get(class_3264 type) {
        return HELPERS.computeIfAbsent(type, t -> new ResourceManagerHelperImpl());
    }

    @Override
    public void registerReloadListener(SimpleSynchronousResourceReloadListener listener) {
        listeners.add(listener);
    }

    /** Runs every listener registered for the type, in order of registration. */
    public static void reload(class_3264 type, class_3300 manager) {
        // Runs in plain registration order; Fabric also sorts listeners by the dependencies they
        // declare.
        for (SimpleSynchronousResourceReloadListener l : get(type).listeners) l.method_14491(manager);
    }
}
