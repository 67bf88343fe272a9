/*
 * Hooks method_2380 of class_465 at its head so ShulkerPreviewModule can draw in place of the
 * original. The module is asked only while runtime enabled and while field_2787 is non-null with
 * method_7681 true, and the original is cancelled only when tryRenderPreview returns true.
 */
package zenvera.x_x.mixin;

import zenvera.x_x.module.impl.ShulkerPreviewModule;

import net.minecraft.class_1735;
import net.minecraft.class_332;
import net.minecraft.class_465;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_465.class)
public abstract class HandledScreenShulkerPreviewMixin {

	@Shadow protected class_1735 field_2787;

	@Inject(method = "method_2380", at = @At("HEAD"), cancellable = true)
	private void x_x$shulkerPreview(class_332 context, int mouseX, int mouseY, CallbackInfo ci) {
		if (!ShulkerPreviewModule.isRuntimeEnabled()) {
			return;
		}
		if (field_2787 == null || !field_2787.method_7681()) {
			return;
		}
		if (ShulkerPreviewModule.tryRenderPreview(context, field_2787.method_7677(), mouseX, mouseY)) {
			ci.cancel();
		}
	}
}
