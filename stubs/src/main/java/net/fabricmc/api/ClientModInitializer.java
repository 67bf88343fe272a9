// Stand-in for Fabric's ClientModInitializer (host stub, not the game): only what x_x calls.
package net.fabricmc.api;

public interface ClientModInitializer {
    void onInitializeClient();
}
