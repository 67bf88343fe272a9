// Stand-in for Fabric's PacketSender (host stub, not the game): only what x_x calls.
package net.fabricmc.fabric.api.networking.v1;

/**
 * Declares no methods, unlike Fabric's PacketSender, which sends packets.
 */
public interface PacketSender {
}
