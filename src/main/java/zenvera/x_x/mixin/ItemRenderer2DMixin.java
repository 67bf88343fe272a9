/*
 * While the 2D setting is on, hands method_23182 a shared SimpleItemModel that wraps the incoming
 * model. This happens only when the stack is not empty, the model's method_4712 is false, and the
 * last captured mode is field_4318. The mode is captured at HEAD of the three render methods, so
 * the swap depends on one of them being called before method_23182 and sees whichever mode was set
 * last.
 */
package zenvera.x_x.mixin;

import zenvera.x_x.module.impl.DropSettingsModule;
import zenvera.x_x.util.SimpleItemModel;

import net.minecraft.class_1087;
import net.minecraft.class_1799;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_811;
import net.minecraft.class_918;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_918.class)
public class ItemRenderer2DMixin {
	@Unique
	private final SimpleItemModel x_x$flattenedModel = new SimpleItemModel();

	@Unique
	private class_811 x_x$renderMode;

	/**
	 * The captured mode is overwritten on each of these calls and never cleared, so it keeps its
	 * last value until the next one.
	 */
	@Inject(method = {"method_23177*", "method_23178*", "method_23179*"}, at = @At("HEAD"))
	private void x_x$captureRenderMode(class_1799 itemStack, class_811 transformationMode, boolean leftHand, class_4587 matrices, class_4597 vertexConsumers, int light, int overlay, class_1087 model, CallbackInfo ci) {
		this.x_x$renderMode = transformationMode;
	}

	/**
	 * With index 1 and argsOnly, the first argument of method_23182 is replaced by the return
	 * value. The handler receives the full argument list after the target variable, and returning
	 * model unchanged keeps the original.
	 */
	@ModifyVariable(method = "method_23182", at = @At("HEAD"), index = 1, argsOnly = true)
	private class_1087 x_x$useSimpleItemModel(class_1087 model, class_1087 modelArg, class_1799 stack, int light, int overlay, class_4587 matrices, class_4588 vertices) {
		if (!DropSettingsModule.isRuntimeEnabled()) return model;
		DropSettingsModule dropSettings = DropSettingsModule.get();
		if (dropSettings == null || !dropSettings.is2DEnabled()) return model;
		// method_4712 is the check the entity mixins store as hasDepth, so only models without
		// depth are flattened, and only under the field_4318 mode those mixins pass.
		if (!stack.method_7960() && !model.method_4712() && this.x_x$renderMode == class_811.field_4318) {
			// There is one shared instance per renderer. setModel overwrites it on each call, so it
			// wraps only the latest model.
			this.x_x$flattenedModel.setModel(model);
			return this.x_x$flattenedModel;
		}
		return model;
	}
}
