// Stand-in for Fabric's ResourceManagerHelper (host stub, not the game): only what x_x calls.
package net.fabricmc.fabric.api.resource;

import net.fabricmc.fabric.impl.resource.loader.ResourceManagerHelperImpl;
import net.minecraft.class_3264;

public interface ResourceManagerHelper {
    static ResourceManagerHelper get(class_3264 type) {
        return ResourceManagerHelperImpl.get(type);
    }

    void registerReloadListener(SimpleSynchronousResourceReloadListener listener);
}
