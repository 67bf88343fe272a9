/*
 * Takes over method_3996 when the runtime and physics settings are on and 2D is off. Grounded
 * items lie at a fixed resting orientation, and airborne ones bob and tumble at a rate that grows
 * with speed. Every transform sits between the push and the pop in the finally block. The copies
 * are then drawn by x_x$renderStackCopies and the original is cancelled. Empty stacks are left to
 * the original render.
 */
package zenvera.x_x.mixin;

import zenvera.x_x.module.impl.DropSettingsModule;

import net.minecraft.class_1087;
import net.minecraft.class_1542;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_5819;
import net.minecraft.class_7833;
import net.minecraft.class_811;
import net.minecraft.class_916;
import net.minecraft.class_918;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_916.class)
public abstract class ItemEntityRendererPhysicsMixin {
	@Shadow @Final private class_918 field_4726;
	@Shadow @Final private class_5819 field_4725;

	@Shadow protected abstract int method_3998(class_1799 stack);

	@Inject(method = "method_3996(Lnet/minecraft/class_1542;FFLnet/minecraft/class_4587;Lnet/minecraft/class_4597;I)V",
			at = @At("HEAD"), cancellable = true)
	private void x_x$renderPhysics(class_1542 itemEntity, float entityYaw, float tickDelta, class_4587 matrices, class_4597 vertexConsumers, int light, CallbackInfo ci) {
		if (!DropSettingsModule.isRuntimeEnabled()) return;
		DropSettingsModule module = DropSettingsModule.get();
		// 2D takes precedence here, and ItemEntityRendererScalerMixin stands aside when either
		// mode is on, so for a given settings state only one of the three mixins changes the
		// render.
		if (module == null || !module.isPhysicsEnabled() || module.is2DEnabled()) return;
		class_1799 stack = itemEntity.method_6983();
		// This returns before the push, so there is nothing to pop on this path.
		if (stack.method_7960()) return;

		matrices.method_22903();
		// try/finally keeps the push and pop paired if model lookup or drawing throws; in that
		// case the exception propagates and ci.cancel is never reached.
		try {
			// Unlike the 2D path there is no 187 fallback, because empty stacks were already
			// excluded.
			long seed = class_1792.method_7880(stack.method_7909()) + stack.method_7919();
			this.field_4725.method_43052(seed);
			class_1087 model = this.field_4726.method_4019(stack, itemEntity.method_37908(), null, itemEntity.method_5628());
			boolean hasDepth = model.method_4712();
			int count = this.method_3998(stack);
			// These three values are read from field_4303. The Z value sets the resting height,
			// the Y value sets the airborne lift, and all three set the spacing of flat copies.
			float groundScaleX = model.method_4709().field_4303.field_4285.x();
			float groundScaleY = model.method_4709().field_4303.field_4285.y();
			float groundScaleZ = model.method_4709().field_4303.field_4285.z();
			boolean onGround = itemEntity.method_24828();
			float age = itemEntity.method_6985() + tickDelta;
			if (onGround) {
				// Resting orientation: no spin, sit on the ground and keep the resting yaw
				float sit = 0.02F + 0.25F * groundScaleZ;
				matrices.method_46416(0.0F, sit, 0.0F);
				// 57.295776 is the number of degrees in a radian, so field_7203 is treated as
				// radians. Because it is a fixed per-entity value, the resting yaw does not change
				// between frames.
				float restingYaw = itemEntity.field_7203 * 57.295776F;
				// The parity of method_5628 picks the side: even ids tilt +90 degrees and odd ids
				// tilt -90, so an entity always lands on the same side.
				float side = ((itemEntity.method_5628() & 1) == 0) ? 90.0F : -90.0F; // fixed pseudo-random side
				// Rotate around Y by the resting yaw, then around X to lay it flat on the ground
				matrices.method_22907(class_7833.field_40716.rotationDegrees(restingYaw));
				matrices.method_22907(class_7833.field_40714.rotationDegrees(side));
			} else {
				float bob = class_3532.method_15374(age / 10.0F + itemEntity.field_7203) * 0.1F + 0.1F;
				matrices.method_46416(0.0F, bob + 0.25F * groundScaleY, 0.0F);
				float speed = (float)itemEntity.method_18798().method_1033();
				// The tumble rate is 12 + 80 * speed degrees per unit of age. At a speed of 0.1
				// that is 20, so at an age of 10 the tumble is 200 degrees plus the phase. The yaw
				// spin runs at 8 + 40 * speed, which is 12 at the same speed.
				float tumble = age * (12.0F + speed * 80.0F) + itemEntity.field_7203 * 57.295776F;
				float yawSpin = age * (8.0F + speed * 40.0F);
				matrices.method_22907(class_7833.field_40716.rotationDegrees(yawSpin));
				matrices.method_22907(class_7833.field_40714.rotationDegrees(tumble));
			}
			// Apply per-item scale
			float scale = module.getItemScale(stack.method_7909());
			// Factors within 0.001 of 1 are skipped, so 1.0005 leaves the matrices unscaled.
			if (Math.abs(scale - 1.0F) > 0.001F) {
				matrices.method_22905(scale, scale, scale);
			}
			// We already applied the bob/spin transforms; render copies directly here
			// to avoid double-applying rotations from the vanilla render path.
			this.x_x$renderStackCopies(stack, model, hasDepth, count, matrices, vertexConsumers, light, groundScaleX, groundScaleY, groundScaleZ);
		} finally {
			matrices.method_22909();
		}

		ci.cancel();
	}

	/**
	 * Uses the same copy layout as the 2D path, but with a flat step of 0.09375 * scaleZ. Three
	 * flat copies with scaleZ 1 start at -0.09375 and land at -0.09375, 0 and 0.09375. Each copy
	 * after the first draws three random values for depth models and two for flat ones.
	 */
	@Unique
	private void x_x$renderStackCopies(class_1799 stack, class_1087 model, boolean hasDepth, int count, class_4587 matrices, class_4597 vertexConsumers, int light, float scaleX, float scaleY, float scaleZ) {
		// Center flat copies along Z before spreading them out
		if (!hasDepth) {
			float offsetX = -0.0F * (count - 1) * 0.5F * scaleX;
			float offsetY = -0.0F * (count - 1) * 0.5F * scaleY;
			float offsetZ = -0.09375F * (count - 1) * 0.5F * scaleZ;
			matrices.method_46416(offsetX, offsetY, offsetZ);
		}
		for (int i = 0; i < count; ++i) {
			matrices.method_22903();
			if (i > 0) {
				if (hasDepth) {
					float rx = (this.field_4725.method_43057() * 2.0F - 1.0F) * 0.15F;
					float ry = (this.field_4725.method_43057() * 2.0F - 1.0F) * 0.15F;
					float rz = (this.field_4725.method_43057() * 2.0F - 1.0F) * 0.15F;
					matrices.method_46416(rx, ry, rz);
				} else {
					float rx = (this.field_4725.method_43057() * 2.0F - 1.0F) * 0.15F * 0.5F;
					float ry = (this.field_4725.method_43057() * 2.0F - 1.0F) * 0.15F * 0.5F;
					matrices.method_46416(rx, ry, 0.0F);
				}
			}
			this.field_4726.method_23179(stack, class_811.field_4318, false, matrices, vertexConsumers, light, class_4608.field_21444, model);
			matrices.method_22909();
			if (!hasDepth) {
				matrices.method_46416(0.0F, 0.0F, 0.09375F * scaleZ);
			}
		}
	}
}
