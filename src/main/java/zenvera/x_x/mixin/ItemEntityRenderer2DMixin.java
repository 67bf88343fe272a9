/*
 * Draws a dropped stack as flat-facing copies when DropSettingsModule's runtime and 2D settings
 * are both on, taking over the targeted render at HEAD. It reseeds the shared field_4725 random
 * from the stack, gets the model from field_4726, lifts it by a sine bob, turns it by field_4676's
 * rotation plus a 180-degree turn, applies the per-item scale, then draws method_3998 copies. Each
 * copy after the first is scattered with the seeded random. Afterwards it pops its own entry,
 * calls the base method_3936 with the caller's matrices and cancels, so the target's own body
 * never runs.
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
import net.minecraft.class_5617;
import net.minecraft.class_5819;
import net.minecraft.class_7833;
import net.minecraft.class_811;
import net.minecraft.class_897;
import net.minecraft.class_916;
import net.minecraft.class_918;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_916.class)
public abstract class ItemEntityRenderer2DMixin extends class_897<class_1542> {
    @Final @Shadow private class_918 field_4726;
    @Final @Shadow private class_5819 field_4725;

    protected ItemEntityRenderer2DMixin(class_5617.class_5618 context) { super(context); }
	@Shadow protected abstract int method_3998(class_1799 stack);

/**
 * The wildcard patterns match both method_3936 and method_3996. When the checks below fail, the
 * handler returns without cancelling, so the original render runs unchanged.
 */
@Inject(method = {"method_3936*", "method_3996*"}, at = @At("HEAD"), cancellable = true)
public void x_x$render2D(class_1542 itemEntity, float entityYaw, float tickDelta, class_4587 matrixStack, class_4597 vertexConsumerProvider, int light, CallbackInfo ci) {
    if (!DropSettingsModule.isRuntimeEnabled()) return;
    DropSettingsModule dropSettings = DropSettingsModule.get();
    if (dropSettings == null || !dropSettings.is2DEnabled()) return;
        matrixStack.method_22903();
        class_1799 itemStack = itemEntity.method_6983();
        // Empty stacks get the fixed seed 187; others use the item's raw id plus method_7919.
        // Stacks of the same item with the same method_7919 value share a seed, so their scatter
        // is the same, and it repeats on every frame instead of jittering.
        long seed = itemStack.method_7960() ? 187L : class_1792.method_7880(itemStack.method_7909()) + itemStack.method_7919();
        this.field_4725.method_43052(seed);
        class_1087 bakedModel = this.field_4726.method_4019(itemStack, itemEntity.method_37908(), null, itemEntity.method_5628());
        boolean hasDepth = bakedModel.method_4712();
        // This assigns field_4673 on every 2D render, and the value stays on the renderer instance
        // after the call.
        this.field_4673 = 0.15F;
    // The sine term spans -1 to 1, so the bob spans 0.0 to 0.2: a sine of 1 gives 0.2 and a sine
    // of -1 gives 0.0. field_7203 offsets the phase so that items drift out of step.
    float bob = class_3532.method_15374((itemEntity.method_6985() + tickDelta) / 10.0F + itemEntity.field_7203) * 0.1F + 0.1F;
            float groundScaleY = bakedModel.method_4709().method_3503(class_811.field_4318).field_4285.y();
            // The lift adds a quarter of the field_4318 transform's Y scale, so a Y scale of 0.5
            // adds 0.125 on top of the bob.
            float yTranslate = bob + 0.25F * groundScaleY;
            matrixStack.method_46416(0.0F, yTranslate, 0.0F);
    // Apply camera-facing rotation first, then a 180° flip
    matrixStack.method_22907(this.field_4676.method_24197());
    matrixStack.method_22907(class_7833.field_40716.rotationDegrees(180.0F));
    // Per-item scaling for stack render path
    float scale = dropSettings.getItemScale(itemStack.method_7909());
    matrixStack.method_22905(scale, scale, scale);
    float scaleX = bakedModel.method_4709().field_4303.field_4285.x();
    float scaleY = bakedModel.method_4709().field_4303.field_4285.y();
    float scaleZ = bakedModel.method_4709().field_4303.field_4285.z();
		int renderedAmount = this.method_3998(itemStack);
            if (!hasDepth) {
        // Only Z gets a nonzero shift. It moves back by half the spread of the 0.0425 step below:
        // 3 copies with scaleZ 1 give -0.0425 * 2 * 0.5 = -0.0425.
        float offsetX = -0.0F * (renderedAmount - 1) * 0.5F * scaleX;
        float offsetY = -0.0F * (renderedAmount - 1) * 0.5F * scaleY;
        float offsetZ = -0.0425F * (renderedAmount - 1) * 0.5F * scaleZ;
                matrixStack.method_46416(offsetX, offsetY, offsetZ);
	}
	// Each copy is drawn inside its own push and pop, so the random offsets never build up. Flat
	// models instead advance by 0.0425 * scaleZ after the pop, which lays the copies in a row
	// along Z that the earlier back-shift centers.
	for(int i = 0; i < renderedAmount; ++i) {
		matrixStack.method_22903();
		// The first copy stays at the stack's origin. Later copies draw three random values in
		// [-0.15, 0.15] for depth models, or two values in [-0.075, 0.075] with no Z shift for
		// flat ones, in that fixed order.
		if (i > 0) {
                    if (hasDepth) {
                            float rx = (this.field_4725.method_43057() * 2.0F - 1.0F) * 0.15F;
                            float ry = (this.field_4725.method_43057() * 2.0F - 1.0F) * 0.15F;
                            float rz = (this.field_4725.method_43057() * 2.0F - 1.0F) * 0.15F;
                            matrixStack.method_46416(rx, ry, rz);
                    } else {
                            float rx = (this.field_4725.method_43057() * 2.0F - 1.0F) * 0.15F * 0.5F;
                            float ry = (this.field_4725.method_43057() * 2.0F - 1.0F) * 0.15F * 0.5F;
                            matrixStack.method_46416(rx, ry, 0.0F);
                }
		}
                // field_4318 is the same mode that ItemRenderer2DMixin checks before it swaps in
                // its flattened model, so these calls can be redirected there.
                this.field_4726.method_23179(itemStack, class_811.field_4318, false, matrixStack, vertexConsumerProvider, light, class_4608.field_21444, bakedModel);
		matrixStack.method_22909();
            if (!hasDepth) {
                matrixStack.method_46416(0.0F * scaleX, 0.0F * scaleY, 0.0425F * scaleZ);
			}
		}
		// This closes the entry opened at the top, so the base class render receives the caller's
		// matrices.
		matrixStack.method_22909();
    super.method_3936(itemEntity, entityYaw, tickDelta, matrixStack, vertexConsumerProvider, light);
		ci.cancel();
    }
}
