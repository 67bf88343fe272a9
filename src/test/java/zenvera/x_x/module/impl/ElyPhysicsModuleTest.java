/*
 * Calls the elytra renderer mixin's handler directly by reflection on a fresh matrix stack, and
 * calls the wings tilted when the top matrix is no longer the identity. Two players share the same
 * cape offset: a walker and a glider, an anonymous subclass whose method_6128 returns true. The
 * module is enabled around the checks, and finally turns it off even when one fails.
 */
package zenvera.x_x.module.impl;

import com.mojang.authlib.GameProfile;
import net.fabricmc.loader.impl.HostRun;
import net.minecraft.class_1309;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_638;
import net.minecraft.class_745;
import org.joml.Matrix4f;
import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import zenvera.x_x.mixin.ElytraFeatureRendererElyPhysicsMixin;

import java.lang.reflect.Method;
import java.util.UUID;

import static org.junit.jupiter.api.Assertions.*;

class ElyPhysicsModuleTest {

    /** The matrices the elytra renderer hands on are tilted for a moving player, not when gliding or off. */
    @Test
    void wingsAreTiltedForAMovingPlayerOnly() throws Exception {
        HostRun.boot();
        class_638 world = new class_638();
        class_745 walker = new class_745(world, new GameProfile(UUID.randomUUID(), "walker"));
        class_745 glider = new class_745(world, new GameProfile(UUID.randomUUID(), "glider")) {
            @Override
            public boolean method_6128() {
                return true;
            }
        };
        for (class_745 player : new class_745[] {walker, glider}) {
            // The cape trails one block behind a player facing +z.
            player.field_7522 = player.field_7499 = -1.0;
        }

        // With the module off, the handler leaves the matrices alone.
        assertFalse(tilted(walker), "module off");
        ElyPhysicsModule.get().enable();
        try {
            assertTrue(tilted(walker));
            // The glider stays untilted despite the same cape offset.
            assertFalse(tilted(glider));
        } finally {
            ElyPhysicsModule.get().disable();
        }
    }

    private static boolean tilted(class_1309 entity) throws Exception {
        // The private handler is looked up by its full parameter list, so a changed signature
        // fails here with NoSuchMethodException.
        Method hook = ElytraFeatureRendererElyPhysicsMixin.class.getDeclaredMethod("x_x$applyElyPhysics", class_4587.class,
                class_4597.class, int.class, class_1309.class, float.class, float.class, float.class, float.class,
                float.class, float.class, CallbackInfo.class);
        hook.setAccessible(true);
        class_4587 matrices = new class_4587();
        // Passes no vertex consumers, light 0, the player, then six floats with only the third set
        // to 1, and a CallbackInfo that cannot be cancelled.
        hook.invoke(new ElytraFeatureRendererElyPhysicsMixin(), matrices, null, 0, entity, 0f, 0f, 1f, 0f, 0f, 0f,
                new CallbackInfo("method_17161", false));
        // Compares the top pose matrix with a new identity Matrix4f, so any rotation or
        // translation counts as tilted.
        return !matrices.method_23760().method_23761().equals(new Matrix4f());
    }
}
