/*
 * At the end of class_956's method_4135 for a class_1541, passes the entity, tick delta, matrices
 * and vertex consumers to TntTimerModule.render. It also passes the renderer's field_4676 and
 * method_3932, which it reaches by extending class_897.
 */
package zenvera.x_x.mixin;

import zenvera.x_x.module.impl.TntTimerModule;

import net.minecraft.class_1541;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_5617;
import net.minecraft.class_897;
import net.minecraft.class_956;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_956.class)
public abstract class TntEntityRendererMixin extends class_897<class_1541> {

	/**
	 * Needed only so the class compiles, since class_897 has no no-argument constructor in use
	 * here.
	 */
	protected TntEntityRendererMixin(class_5617.class_5618 context) {
		super(context);
	}

	@Inject(method = "method_4135(Lnet/minecraft/class_1541;FFLnet/minecraft/class_4587;Lnet/minecraft/class_4597;I)V", at = @At("TAIL"))
	private void x_x$renderTntTimer(class_1541 tntEntity, float yaw, float tickDelta, class_4587 matrices, class_4597 vertexConsumers, int light, CallbackInfo ci) {
		// Runs at TAIL, so anything the timer draws comes after the entity's own rendering;
		// TntTimerModule decides whether anything is drawn at all.
		TntTimerModule.render(tntEntity, tickDelta, matrices, vertexConsumers, this.field_4676, this.method_3932());
	}

}
