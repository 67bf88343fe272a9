/*
 * Replaces the vanilla block outline with a filled, outlined overlay and hooks health indicators
 * into the end of the same world pass. Both hooks read BlockOverlayModule.isRuntimeEnabled, so the
 * vanilla outline is cancelled by that flag alone, while the overlay also needs the checks that
 * follow. The drawing hook moves into block-relative space, sets GL state, draws through
 * BlockOverlayRender into the client's buffer source, flushes it, and then restores part of that
 * state.
 */
package zenvera.x_x.mixin;

import com.mojang.blaze3d.systems.RenderSystem;

import zenvera.x_x.module.impl.BlockOverlayModule;
import zenvera.x_x.module.impl.HealthIndicatorsModule;
import zenvera.x_x.util.BlockOverlayRender;

import net.minecraft.class_1297;
import net.minecraft.class_2338;
import net.minecraft.class_239;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_3965;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_757;
import net.minecraft.class_761;
import net.minecraft.class_765;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Custom block highlight drawn after {@code method_22710}.
 * Cancels the vanilla outline while the block overlay module is enabled.
 */
@Mixin(class_761.class)
public class WorldRendererBlockOverlayMixin {

    /** Line width used while drawing the overlay; reset to 1 afterwards. */
    private static final float OUTLINE_LINE_WIDTH = 2f;

    /**
     * Cancelling at HEAD skips the whole vanilla call; the parameters are unused and only match
     * the target signature.
     */
    @Inject(method = "method_22712(Lnet/minecraft/class_4587;Lnet/minecraft/class_4588;Lnet/minecraft/class_1297;DDDLnet/minecraft/class_2338;Lnet/minecraft/class_2680;)V",
            at = @At("HEAD"), cancellable = true)
    private void x_x$cancelVanillaBlockOutline(
        class_4587 matrices,
        class_4588 vertexConsumer,
        class_1297 entity,
        double cameraX,
        double cameraY,
        double cameraZ,
        class_2338 pos,
        class_2680 state,
        CallbackInfo ci
    ) {
        if (BlockOverlayModule.isRuntimeEnabled()) {
            ci.cancel();
        }
    }

    /**
     * Draws the health indicators every frame, then the block overlay only when an outline was
     * requested, a block is targeted, and its shape is not empty.
     */
    @Inject(method = "method_22710(Lnet/minecraft/class_4587;FJZLnet/minecraft/class_4184;Lnet/minecraft/class_757;Lnet/minecraft/class_765;Lorg/joml/Matrix4f;)V",
            at = @At("RETURN"))
    private void x_x$renderBlockOverlay(
        class_4587 matrices,
        float tickDelta,
        long limitTime,
        boolean renderBlockOutline,
        class_4184 camera,
        class_757 gameRenderer,
        class_765 lightmapTextureManager,
        Matrix4f projectionMatrix,
        CallbackInfo ci
    ) {
        // Health indicators are drawn every frame, before the overlay's early returns.
        HealthIndicatorsModule.renderAfterWorld(matrices, tickDelta, camera);
        // This is the flag method_22710 itself received; when it is false, no overlay is drawn
        // this frame.
        if (!renderBlockOutline) {
            return;
        }
        if (!BlockOverlayModule.isRuntimeEnabled()) {
            return;
        }

        // The instance is checked separately from the runtime flag, and a null one skips drawing.
        BlockOverlayModule module = BlockOverlayModule.get();
        if (module == null) {
            return;
        }

        class_310 client = class_310.method_1551();
        if (client.field_1724 == null || client.field_1687 == null) {
            return;
        }

        class_239 hitResult = client.field_1765;
        // Only a class_3965 whose method_17783 is class_240.field_1332 counts; every other hit
        // kind returns.
        if (!(hitResult instanceof class_3965 blockHit)
            || blockHit.method_17783() != class_239.class_240.field_1332) {
            return;
        }

        class_2338 pos = blockHit.method_17777();
        class_2680 state = client.field_1687.method_8320(pos);
        // Each early return here comes before the push and the state changes, so nothing needs
        // undoing.
        if (state.method_26215()) {
            return;
        }

        class_265 shape = state.method_26218(client.field_1687, pos);
        if (shape.method_1110()) {
            return;
        }

        // The translation below subtracts this position, so the block is drawn relative to the
        // camera; for example, block x 10 with camera x 9.5 gives 0.5.
        double cameraX = camera.method_19326().field_1352;
        double cameraY = camera.method_19326().field_1351;
        double cameraZ = camera.method_19326().field_1350;

        // Balanced by method_22909 after the flush below.
        matrices.method_22903();
        matrices.method_22904(
            pos.method_10263() - cameraX,
            pos.method_10264() - cameraY,
            pos.method_10260() - cameraZ
        );

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.enableDepthTest();
        // Depth is tested but not written while drawing the overlay.
        RenderSystem.depthMask(false);
        RenderSystem.disableCull();
        // Nudge fill forward so it is not z-fighting with the block surface.
        RenderSystem.enablePolygonOffset();
        RenderSystem.polygonOffset(-1.0F, -10.0F);
        RenderSystem.setShader(class_757::method_34540);

        RenderSystem.lineWidth(OUTLINE_LINE_WIDTH);

        class_4597.class_4598 vertexConsumers = client.method_22940().method_23000();
        // Fill and outline colours are passed as two separate RGBA sets from the module's cached
        // getters, and the camera position is passed again alongside the already translated
        // matrices.
        BlockOverlayRender.renderVisibleFaces(
            matrices,
            vertexConsumers,
            client.field_1687,
            pos,
            state,
            shape,
            camera.method_19326(),
            module.getCachedRed(),
            module.getCachedGreen(),
            module.getCachedBlue(),
            module.getCachedAlpha(),
            module.getCachedOutlineRed(),
            module.getCachedOutlineGreen(),
            module.getCachedOutlineBlue(),
            module.getCachedOutlineAlpha()
        );
        // Called while the settings above are still active, before they are restored.
        vertexConsumers.method_22993();

        matrices.method_22909();

        // Restores polygon offset, line width, culling and depth writes; blend and depth test are
        // left enabled as set above.
        RenderSystem.disablePolygonOffset();
        RenderSystem.lineWidth(1.0f);
        RenderSystem.enableCull();
        RenderSystem.depthMask(true);
    }

}
