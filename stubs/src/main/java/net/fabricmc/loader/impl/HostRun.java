// Stand-in for Fabric Loader and the game's client loop (host stub, not the game): only what x_x needs to start.
package net.fabricmc.loader.impl;

import com.google.gson.JsonElement;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.minecraft.class_2535;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_634;
import net.minecraft.class_638;
import net.minecraft.class_746;

/**
 * The host run: does for the mod what Fabric Loader and the game do, and no more. No rendering, no mixin
 * weaving (that is the game loader's work). Game dir = system property {@code x_x.gameDir} (default {@code run}).
 * <p>Helpers shared by tests (one start per JVM; modules register JVM-wide):
 * <ul>
 * <li>{@link #boot()}: idempotent. Reads fabric.mod.json, creates each client entrypoint and calls
 * onInitializeClient, runs one resource reload through the ResourceManagerHelper listeners, fires
 * CLIENT_STARTED. Runs once per JVM; later calls return at once (or rethrow the first failure).</li>
 * <li>{@link #joinWorld()}: joins a fresh stand-in world (class_638) with a local player (class_746, its
 * network handler set), sets client.field_1687/field_1724 and fires ClientPlayConnectionEvents.JOIN.</li>
 * <li>{@link #tick()}: one client tick: START_CLIENT_TICK, then the tasks queued on client.execute run;
 * the world's clock advances one tick.</li>
 * <li>{@link #renderHud()}: one HUD frame: HudRenderCallback with a fresh class_332, returned.</li>
 * <li>{@link #stop()}: fires CLIENT_STOPPING.</li>
 * </ul>
 */
public final class HostRun {
    private static boolean booted;
    private static RuntimeException bootFailure;

    private HostRun() {
    }

    public static synchronized void boot() {
        if (bootFailure != null) throw bootFailure;
        if (booted) return;
        booted = true;
        try {
            class_310 client = class_310.method_1551();
            // Only the client entrypoints run here; Fabric Loader would first run every main
            // entrypoint's onInitialize, and would hand an entry that names an adapter to that
            // adapter instead of Class.forName.
            for (JsonElement entry : FabricLoaderImpl.INSTANCE.metadata().getAsJsonObject("entrypoints").getAsJsonArray("client")) {
                String name = entry.isJsonObject() ? entry.getAsJsonObject().get("value").getAsString() : entry.getAsString();
                ((ClientModInitializer) Class.forName(name).getDeclaredConstructor().newInstance()).onInitializeClient();
            }
            client.method_1521().join();
            ClientLifecycleEvents.CLIENT_STARTED.invoker().onClientStarted(client);
        } catch (ReflectiveOperationException e) {
            throw bootFailure = new IllegalStateException("Cannot create the client entrypoint", e);
        } catch (RuntimeException e) {
            throw bootFailure = e;
        }
    }

    public static class_746 joinWorld() {
        class_310 client = class_310.method_1551();
        class_638 world = new class_638();
        class_634 handler = new class_634(new class_2535());
        class_746 player = new class_746(world, handler);
        world.method_2942(1, player);
        client.field_1687 = world;
        client.field_1724 = player;
        ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(handler, new PacketSender() {
        }, client);
        return player;
    }

    public static void tick() {
        class_310 client = class_310.method_1551();
        // END_CLIENT_TICK is never fired here, while the game fires it after each tick's work.
        ClientTickEvents.START_CLIENT_TICK.invoker().onStartTick(client);
        client.method_5383();
        if (client.field_1687 != null) client.field_1687.time++;
    }

    public static class_332 renderHud() {
        class_332 context = new class_332();
        // tickDelta is always 0 here; the game passes the frame's partial tick.
        HudRenderCallback.EVENT.invoker().onHudRender(context, 0.0f);
        return context;
    }

    public static void stop() {
        ClientLifecycleEvents.CLIENT_STOPPING.invoker().onClientStopping(class_310.method_1551());
    }

    public static void main(String[] args) {
        boot();
        System.out.println("[host] started: " + FabricLoaderImpl.INSTANCE.metadata().get("id").getAsString()
            + " initialised, resources reloaded, CLIENT_STARTED fired");
        joinWorld();
        System.out.println("[host] joined a stand-in world with a local player (JOIN fired)");
        for (int i = 1; i <= 3; i++) {
            tick();
            renderHud();
            System.out.println("[host] tick " + i + " and HUD frame");
        }
        stop();
        System.out.println("[host] CLIENT_STOPPING fired; config dir " + FabricLoaderImpl.INSTANCE.getConfigDir());
    }
}
