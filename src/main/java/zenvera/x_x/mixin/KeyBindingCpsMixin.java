/*
 * Feeds CpsTracker one press each time method_23481 moves a binding from not pressed to pressed.
 * The shadowed field_1653 serves as the previous state.
 */
package zenvera.x_x.mixin;

import zenvera.x_x.util.CpsTracker;

import net.minecraft.class_304;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_304.class)
public abstract class KeyBindingCpsMixin {

	@Shadow
	private boolean field_1653;

	/**
	 * Counts only the released-to-pressed edge of method_23481, so a held key or key repeat adds
	 * nothing.
	 */
	@Inject(method = "method_23481", at = @At("HEAD"))
	private void x_x$recordCpsPress(boolean pressed, CallbackInfo ci) {
		// Running at HEAD means field_1653 is read before this call's own body can change it.
		if (pressed && !field_1653) {
			CpsTracker.recordPress((class_304) (Object) this);
		}
	}
}
