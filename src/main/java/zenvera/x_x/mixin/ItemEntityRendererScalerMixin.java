/*
 * Wraps method_3996 with a uniform per-item scale when the runtime setting is on and neither 2D
 * nor physics is on. The HEAD hook pushes and scales, and the RETURN hook pops. The
 * x_x$scaledCurrentRender flag records whether the push happened, so a pop only follows a matching
 * push.
 */
package zenvera.x_x.mixin;

import zenvera.x_x.module.impl.DropSettingsModule;

import net.minecraft.class_1542;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_916;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_916.class)
public class ItemEntityRendererScalerMixin {
	@Unique
	private boolean x_x$scaledCurrentRender;

	@Inject(method = "method_3996(Lnet/minecraft/class_1542;FFLnet/minecraft/class_4587;Lnet/minecraft/class_4597;I)V",
			at = @At("HEAD"))
	private void x_x$applyScaling(class_1542 itemEntity, float entityYaw, float tickDelta, class_4587 matrixStack, class_4597 vertexConsumerProvider, int light, CallbackInfo ci) {
		// Resetting the flag on every call keeps a stale true from an earlier render from causing
		// a pop that has no push.
		x_x$scaledCurrentRender = false;
		DropSettingsModule dropSettings = DropSettingsModule.get();
		if (dropSettings == null || !DropSettingsModule.isRuntimeEnabled()) return;
		if (dropSettings.is2DEnabled() || dropSettings.isPhysicsEnabled()) return;
		float scale = dropSettings.getItemScale(itemEntity.method_6983().method_7909());
		// Scales within 0.001 of 1 skip the push entirely and leave the flag false, so the RETURN
		// hook does nothing.
		if (Math.abs(scale - 1.0F) <= 0.001F) return;
		matrixStack.method_22903();
		matrixStack.method_22905(scale, scale, scale);
		x_x$scaledCurrentRender = true;
	}

	@Inject(method = "method_3996(Lnet/minecraft/class_1542;FFLnet/minecraft/class_4587;Lnet/minecraft/class_4597;I)V",
			at = @At("RETURN"))
	private void x_x$popScaling(class_1542 itemEntity, float entityYaw, float tickDelta, class_4587 matrixStack, class_4597 vertexConsumerProvider, int light, CallbackInfo ci) {
		// The flag lives on the renderer instance, so this pop relies on the HEAD and RETURN hooks
		// running for the same call.
		if (!x_x$scaledCurrentRender) return;
		matrixStack.method_22909();
		x_x$scaledCurrentRender = false;
	}
}
