// Stand-in for Fabric's HudRenderCallback (host stub, not the game): only what x_x calls.
package net.fabricmc.fabric.api.client.rendering.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_332;

@FunctionalInterface
public interface HudRenderCallback {
    Event<HudRenderCallback> EVENT = EventFactory.createArrayBacked(HudRenderCallback.class,
        listeners -> (context, tickDelta) -> {
            for (HudRenderCallback l : listeners) l.onHudRender(context, tickDelta);
        });

    void onHudRender(class_332 context, float tickDelta);
}
