/*
 * Rescales the float returned by class_1657.method_7261. This applies only while SwingFixModule is
 * on, only in a world whose method_8608 is true, and only for the client's own player.
 */
package zenvera.x_x.mixin;

import zenvera.x_x.module.impl.SwingFixModule;

import net.minecraft.class_1657;
import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1657.class)
public abstract class PlayerEntityMixin {

	@Shadow
	public abstract float method_7279();

	@Inject(method = "method_7261", at = @At("RETURN"), cancellable = true)
	private void x_x$swingFixVisualCooldown(float baseTime, CallbackInfoReturnable<Float> cir) {
		if (!SwingFixModule.isRuntimeEnabled())
			return;

		class_1657 self = (class_1657) (Object) this;
		if (self.method_37908() == null || !self.method_37908().method_8608())
			return;

		class_310 client = class_310.method_1551();
		if (client.field_1724 != self)
			return;

		float actual = cir.getReturnValueF();
		float raw = method_7279();
		// The factor comes from method_7279: raw 4 gives 4/5 = 0.8, raw 0.5 gives 0.2/0.5 = 0.4,
		// and raw 0 is raised to 0.001, giving 200.
		float scale = raw >= 1.0F
			? raw / 5.0F
			: 0.2F / Math.max(0.001F, raw);

		// Capped at 1, so actual 0.9 times scale 2 = 1.8 becomes 1.
		float scaled = Math.min(1.0F, actual * scale);
		cir.setReturnValue(scaled);
	}

}
