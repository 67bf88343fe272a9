package zenvera.x_x.module.impl;

import com.mojang.authlib.GameProfile;
import net.fabricmc.loader.impl.HostRun;
import net.minecraft.class_289;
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

    /** Hearts are drawn for a visible player by the hook at the end of each world render. */
    @Test
    void heartsAreDrawnForAVisiblePlayerAfterTheWorldRenders() throws Exception {
        HostRun.boot();
        class_310 client = class_310.method_1551();
        client.field_1769 = new WovenWorldRenderer();
        HostRun.joinWorld();
        client.field_1687.method_2942(2, new class_745(client.field_1687, new GameProfile(UUID.randomUUID(), "Other")));
        HealthIndicatorsModule.get().enable();

        Method hook = WorldRendererBlockOverlayMixin.class.getDeclaredMethod("x_x$renderBlockOverlay",
                class_4587.class, float.class, long.class, boolean.class, class_4184.class,
                class_757.class, class_765.class, Matrix4f.class, CallbackInfo.class);
        hook.setAccessible(true);
        int before = class_289.method_1348().method_1349().vertexCount;
        class_4587 matrices = new class_4587();
        hook.invoke(new WorldRendererBlockOverlayMixin(), matrices, 0f, 0L, false, new class_4184(),
                null, null, new Matrix4f(), new CallbackInfo("method_22710", false));
        HealthIndicatorsModule.get().disable();

        assertTrue(class_289.method_1348().method_1349().vertexCount > before, "hearts drawn");
        assertTrue(matrices.method_22911(), "matrix stack left balanced");
    }
}
