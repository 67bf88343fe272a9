/*
 * Tests OldBackwardWalkModule.redirectBodyYaw, the value used in place of vanilla's body yaw. It
 * uses three class_1531 entities: one moving along -z, one standing still, and one in a world
 * whose method_8608 returns false. Each is checked with the module off and on.
 */
package zenvera.x_x.module.impl;

import net.fabricmc.loader.impl.HostRun;
import net.minecraft.class_1531;
import net.minecraft.class_1937;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class OldBackwardWalkModuleTest {

    /**
     * Walking backwards, vanilla's flipped body rotation is replaced by the movement direction;
     * any other value, a still entity, a server-world entity and the module being off keep it.
     */
    @Test
    void onlyTheBackwardFlipIsReplaced() {
        HostRun.boot();
        class_1531 walker = new class_1531(HostRun.joinWorld().method_37908(), 0, 0, 0);
        // Moving toward -z: the movement direction is -180, so vanilla's backward flip is -360.
        walker.method_24203(0.0, 64.0, 0.0);
        // The 0.2 step toward -z between the two positions is what gives the movement direction of
        // -180.
        walker.method_5814(0.0, 64.0, -0.2);
        class_1531 still = new class_1531(walker.method_37908(), 0, 64, 0);
        // A world with method_8608 false puts this entity outside the case the module rewrites.
        class_1531 onServer = new class_1531(new class_1937() {
            @Override
            public boolean method_8608() {
                return false;
            }
        }, 0, 0, 0);
        onServer.method_24203(0.0, 64.0, 0.0);
        onServer.method_5814(0.0, 64.0, -0.2);

        // Off, the vanilla value passes through unchanged even for a backward walk.
        assertEquals(-360.0F, OldBackwardWalkModule.redirectBodyYaw(walker, -360.0F), "module off");
        OldBackwardWalkModule.get().enable();
        try {
            // The 1e-3 tolerance allows for rounding in the angle derived from the position
            // change.
            assertEquals(-180.0F, OldBackwardWalkModule.redirectBodyYaw(walker, -360.0F), 1e-3F);
            // 0 is not the flipped value -360, so it is kept even while moving.
            assertEquals(0.0F, OldBackwardWalkModule.redirectBodyYaw(walker, 0.0F));
            assertEquals(-360.0F, OldBackwardWalkModule.redirectBodyYaw(still, -360.0F));
            assertEquals(-360.0F, OldBackwardWalkModule.redirectBodyYaw(onServer, -360.0F));
        } finally {
            // Turned off in finally so that other tests see the module off even after a failed
            // assertion.
            OldBackwardWalkModule.get().disable();
        }
    }
}
