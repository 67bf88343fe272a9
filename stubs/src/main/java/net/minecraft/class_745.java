// Stand-in for Minecraft's class_745 (host stub, not the game): only what x_x calls.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_745 extends class_742 {
    public class_745(class_638 world, GameProfile profile) {
        // The profile is ignored here; the game's player keeps it.
        super(world);
    }
}
