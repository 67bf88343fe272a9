/*
 * Hooks two class_922 methods at their heads, and each hook returns early and leaves vanilla
 * behaviour alone when its gate fails. While NoDeathAnimationModule is on, the method_4054 call is
 * cancelled for an entity whose method_5805 is false in a world whose method_8608 is true. When
 * NameTweaksModule's option is on, method_4055 is forced to return true for the local client
 * player's own entity.
 */
package zenvera.x_x.mixin;

import zenvera.x_x.module.impl.NameTweaksModule;
import zenvera.x_x.module.impl.NoDeathAnimationModule;

import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_922;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_922.class)
public abstract class LivingEntityRendererMixin<T extends class_1309> {

	@Inject(method = "method_4054", at = @At("HEAD"), cancellable = true)
	private void x_x$hideDeadEntity(T livingEntity, float yaw, float tickDelta, class_4587 matrices, class_4597 vertexConsumers, int light, CallbackInfo ci) {
		if (!NoDeathAnimationModule.isRuntimeEnabled())
			return;

		// The null check on method_37908 comes before method_8608, so an entity without a world
		// renders normally.
		if (!livingEntity.method_5805() && livingEntity.method_37908() != null && livingEntity.method_37908().method_8608()) {
			ci.cancel();
		}

	}

	@Inject(method = "method_4055", at = @At("HEAD"), cancellable = true)
	private void x_x$forceLabelInF5(T livingEntity, CallbackInfoReturnable<Boolean> cir) {
		if (!(livingEntity instanceof class_1657))
			return;

		class_310 client = class_310.method_1551();
		// A missing client or player, or a true method_31034 from the options, leaves the vanilla
		// result unchanged.
		if (client == null || client.field_1724 == null || client.field_1690.method_31044().method_31034())
			return;

		// Entities are matched by their method_5667 values, not by reference.
		if (!livingEntity.method_5667().equals(client.field_1724.method_5667()))
			return;

		NameTweaksModule module = NameTweaksModule.get();
		if (module != null && module.isNameInF5Enabled()) {
			cir.setReturnValue(true);
		}
	}

}
