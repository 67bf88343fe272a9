/*
 * Drives heart drawing from end to end. It boots the host, installs a world renderer whose
 * accessor returns a new frustum, and joins a world. It then adds another player at 7 health and
 * calls the mixin's end-of-render hook by reflection, as the game would. Comparing the
 * tessellator's recorded draws before and after the call shows exactly one batched draw of
 * icons.png quads. The hook then runs a second time with the player freezing, and the last
 * vertex's texture coordinate is checked.
 */
package zenvera.x_x.module.impl;

import com.mojang.authlib.GameProfile;
import net.fabricmc.loader.impl.HostRun;
import net.minecraft.class_289;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_4604;
import net.minecraft.class_745;
import net.minecraft.class_757;
import net.minecraft.class_761;
import net.minecraft.class_765;
import org.joml.Matrix4f;
import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import zenvera.x_x.mixin.WorldRendererBlockOverlayMixin;
import zenvera.x_x.mixin.WorldRendererFrustumAccessor;

import java.lang.reflect.Method;
import java.util.List;
import java.util.UUID;

import static org.junit.jupiter.api.Assertions.*;

class HealthIndicatorsJoinTest {

    /** The world renderer as the accessor mixin makes it. */
    static final class WovenWorldRenderer extends class_761 implements WorldRendererFrustumAccessor {
        @Override
        public class_4604 x_x$getFrustum() {
            return new class_4604();
        }
    }

    /**
     * Hearts are drawn for a visible player by the hook at the end of each world render: one quad a
     * heart container, then one a full heart and one the half heart of its health.
     */
    @Test
    void heartsAreDrawnForAVisiblePlayerAfterTheWorldRenders() throws Exception {
        HostRun.boot();
        class_310 client = class_310.method_1551();
        // Installed before joinWorld so that the world renderer the hook later reaches is this
        // woven one.
        client.field_1769 = new WovenWorldRenderer();
        HostRun.joinWorld();
        // A one-element array so the anonymous player can read a flag that the second half flips;
        // method_32314 reports it.
        boolean[] frozen = {false};
        class_745 other = new class_745(client.field_1687, new GameProfile(UUID.randomUUID(), "Other")) {
            @Override
            public boolean method_32314() {
                return frozen[0];
            }
        };
        other.method_6033(7);
        client.field_1687.method_2942(2, other);
        HealthIndicatorsModule.get().enable();

        // getDeclaredMethod matches exact parameter types, so a change to the handler's signature
        // fails here with NoSuchMethodException.
        Method hook = WorldRendererBlockOverlayMixin.class.getDeclaredMethod("x_x$renderBlockOverlay",
                class_4587.class, float.class, long.class, boolean.class, class_4184.class,
                class_757.class, class_765.class, Matrix4f.class, CallbackInfo.class);
        hook.setAccessible(true);
        List<class_289.Draw> draws = class_289.method_1348().draws;
        // Counting from the current size keeps draws left by boot or join out of the check.
        int before = draws.size();
        class_4587 matrices = new class_4587();
        // The class_757 and class_765 arguments are null, so the heart path of the hook must not
        // touch them.
        hook.invoke(new WorldRendererBlockOverlayMixin(), matrices, 0f, 0L, false, new class_4184(),
                null, null, new Matrix4f(), new CallbackInfo("method_22710", false));

        assertEquals(before + 1, draws.size());
        class_289.Draw hearts = draws.get(before);
        assertEquals(new class_2960("textures/gui/icons.png"), hearts.texture());
        // 7 of 20 health: 10 containers, 3 full hearts and a half one.
        assertEquals(4 * (10 + 3 + 1), hearts.vertices());
        // method_22911 being true means every push the hook made was popped again.
        assertTrue(matrices.method_22911(), "matrix stack left balanced");

        // A freezing player's last quad is the frozen half heart, u 187 to 196 of icons.png.
        frozen[0] = true;
        hook.invoke(new WorldRendererBlockOverlayMixin(), matrices, 0f, 0L, false, new class_4184(),
                null, null, new Matrix4f(), new CallbackInfo("method_22710", false));
        HealthIndicatorsModule.get().disable();
        // The module is disabled before the assertion, so it is off even when the check fails. 196
        // / 256 is the right u edge of the frozen half heart, normalised over the 256-pixel
        // texture width, as written by the last vertex.
        assertEquals(196 / 256f, class_289.method_1348().method_1349().lastU);
    }
}
