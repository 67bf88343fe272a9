// Stand-in for Fabric's EnvType (host stub, not the game): only what x_x calls.
package net.fabricmc.api;

public enum EnvType {
    CLIENT, SERVER
}
