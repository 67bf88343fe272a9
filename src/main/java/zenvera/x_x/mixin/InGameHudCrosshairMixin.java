/*
 * Three hooks on method_1736 of class_329 adjust drawing from the field_44654 texture. The draw
 * redirect wraps each method_25302 call in optional shared stretch and GUI-scale transforms about
 * the screen center. It then renders the module's custom design, redraws the sprite centered or
 * rescaled, or passes the call through. The blend redirect swaps blending or tints for the custom
 * and no-animation modes, and the return hook resets the shader color those modes leave set.
 */
package zenvera.x_x.mixin;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;

import zenvera.x_x.module.impl.CrosshairModule;
import zenvera.x_x.module.impl.VisualRatioModule;
import zenvera.x_x.util.GuiScaleUtil;

import net.minecraft.class_1044;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_329;
import net.minecraft.class_332;
import net.minecraft.class_4587;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_329.class)
public class InGameHudCrosshairMixin {
	/**
	 * A factor within this distance of 1.0 counts as no transform, so a value such as 1.00005
	 * pushes nothing.
	 */
	@Unique private static final float x_x$TRANSFORM_EPSILON = 1.0E-4F;

	@Shadow @Final private static class_2960 field_44654;

	@Redirect(
			method = "method_1736",
			at = @At(
					value = "INVOKE",
					target = "Lnet/minecraft/class_332;method_25302(Lnet/minecraft/class_2960;IIIIII)V"
			)
	)
	private void x_x$drawCrosshairOrCustom(class_332 context, class_2960 texture, int x, int y, int u, int v, int width, int height) {
		class_310 client = class_310.method_1551();
		// Without a client or window both sizes are 0, which turns off the stretch and GUI-scale
		// transforms and centers sprites against a zero-size screen.
		int scaledWidth = client != null && client.method_22683() != null ? client.method_22683().method_4486() : 0;
		int scaledHeight = client != null && client.method_22683() != null ? client.method_22683().method_4502() : 0;
		CrosshairModule module = CrosshairModule.get();
		boolean moduleEnabled = module != null && module.isEnabled();
		// Only a 15x15 region at u 0, v 0 of field_44654 counts as the main sprite, and only that
		// draw is replaced by the custom design.
		boolean isMainCrosshairTexture = texture.equals(field_44654)
				&& u == 0 && v == 0
				&& width == 15 && height == 15;
		// Any non-empty sprite drawn from the shared HUD icons texture.
		boolean isGuiIconsDraw = texture.equals(field_44654) && width > 0 && height > 0;
		float stretchX = VisualRatioModule.getHudStretchX(scaledWidth, scaledHeight);
		float guiScale = GuiScaleUtil.getCrosshairScaleFactor();
		float customSize = moduleEnabled ? module.getSizeScale() : 1.0f;
		boolean canCenter = moduleEnabled && module.isCenterEnabled() && isGuiIconsDraw;
		boolean needsStretch = Math.abs(stretchX - 1.0f) > x_x$TRANSFORM_EPSILON && scaledWidth > 0 && scaledHeight > 0;
		boolean needsGuiScale = Math.abs(guiScale - 1.0f) > x_x$TRANSFORM_EPSILON && scaledWidth > 0 && scaledHeight > 0;
		boolean needsCustomScale = moduleEnabled && isGuiIconsDraw && Math.abs(customSize - 1.0f) > x_x$TRANSFORM_EPSILON;

		class_4587 matrices = context.method_51448();
		// When pushed, the matrix is popped in the finally block, which also runs on the early
		// return after renderCustom.
		boolean pushed = x_x$pushSharedCrosshairTransforms(matrices, scaledWidth, scaledHeight, stretchX, guiScale, needsStretch, needsGuiScale);
		try {
			if (moduleEnabled && module.usesCustomDesign() && isMainCrosshairTexture) {
				RenderSystem.defaultBlendFunc();
				RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
				module.renderCustom(context, scaledWidth, scaledHeight);
				return;
			}
			if (canCenter || needsCustomScale) {
				// Integer halves apply: on a 480x270 screen a 15x15 sprite is drawn at (233, 128),
				// while a 16x16 attack indicator sprite goes to x 232, y 144, which is 9 below
				// center.
				int drawX = canCenter ? scaledWidth / 2 - width / 2 : x;
				int drawY;
				if (canCenter) {
					drawY = x_x$isAttackIndicatorSprite(u, v, width, height)
							? scaledHeight / 2 + 9
							: scaledHeight / 2 - height / 2;
				} else {
					drawY = y;
				}
				matrices.method_22903();
				if (needsCustomScale) {
					// Translating to the sprite center, scaling and translating back keeps the
					// sprite in place; with size 2, a 15x15 sprite at (233, 128) grows about (240,
					// 135).
					int centerX = drawX + width / 2;
					int centerY = drawY + height / 2;
					matrices.method_46416(centerX, centerY, 0f);
					matrices.method_22905(customSize, customSize, 1f);
					matrices.method_46416(-centerX, -centerY, 0f);
				}
				x_x$drawCrosshairSpriteNearest(context, texture, drawX, drawY, u, v, width, height);
				// This pop matches the push just above and is separate from the shared transform
				// popped in finally.
				matrices.method_22909();
			} else {
				context.method_25302(texture, x, y, u, v, width, height);
			}
		} finally {
			if (pushed) {
				matrices.method_22909();
			}
		}
	}

	// Redirect the exact blend function invocation used by the hud crosshair rendering.
	@Redirect(
			method = "method_1736",
			at = @At(
					value = "INVOKE",
					target = "Lcom/mojang/blaze3d/systems/RenderSystem;blendFuncSeparate(Lcom/mojang/blaze3d/platform/GlStateManager$class_4535;Lcom/mojang/blaze3d/platform/GlStateManager$class_4534;Lcom/mojang/blaze3d/platform/GlStateManager$class_4535;Lcom/mojang/blaze3d/platform/GlStateManager$class_4534;)V"
			)
	)
	private void x_x$crosshairBlendFunc(GlStateManager.class_4535 srcColor, GlStateManager.class_4534 dstColor, GlStateManager.class_4535 srcAlpha, GlStateManager.class_4534 dstAlpha) {
		// Replaces the original blend call. Custom design gets default blending. No-animation gets
		// default blending plus a NO_ANIMATION_GRAY tint that stays set until the return hook;
		// otherwise the original arguments are forwarded.
		CrosshairModule module = CrosshairModule.get();
		if (module != null && module.isEnabled()) {
			if (module.usesCustomDesign()) {
				RenderSystem.defaultBlendFunc();
				return;
			}
			if (module.isNoAnimationEnabled()) {
				RenderSystem.defaultBlendFunc();
				final float greyValue = CrosshairModule.NO_ANIMATION_GRAY;
				RenderSystem.setShaderColor(greyValue, greyValue, greyValue, 1.0f);
				return;
			}
		}
		RenderSystem.blendFuncSeparate(srcColor, dstColor, srcAlpha, dstAlpha);
	}

	@Inject(
			method = "method_1736",
			at = @At("RETURN")
	)
	private void x_x$resetCrosshairShaderColor(CallbackInfo ci) {
		// Resets the color only in the two modes whose paths call setShaderColor, leaving it
		// untouched otherwise.
		CrosshairModule module = CrosshairModule.get();
		if (module != null && module.isEnabled() && (module.isNoAnimationEnabled() || module.usesCustomDesign())) {
			RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);
		}
	}

	@Unique
	private static boolean x_x$pushSharedCrosshairTransforms(class_4587 matrices, int scaledWidth, int scaledHeight,
	                                                         float stretchX, float guiScale, boolean needsStretch, boolean needsGuiScale) {
		// The return value tells the caller whether to pop. Both scales apply about the screen
		// center: with stretch 1.25 on a 480-wide screen, x 250 maps to 240 + 10 × 1.25 = 252.5.
		if (!needsStretch && !needsGuiScale) {
			return false;
		}
		float centerX = scaledWidth / 2f;
		float centerY = scaledHeight / 2f;
		matrices.method_22903();
		matrices.method_46416(centerX, centerY, 0f);
		if (needsStretch) {
			matrices.method_22905(stretchX, 1f, 1f);
		}
		if (needsGuiScale) {
			matrices.method_22905(guiScale, guiScale, 1f);
		}
		matrices.method_46416(-centerX, -centerY, 0f);
		return true;
	}

	/**
	 * Calls method_4527(false, false) on the texture object before drawing and leaves that setting
	 * on it afterwards, so later draws from the same texture share it.
	 */
	@Unique
	private static void x_x$drawCrosshairSpriteNearest(class_332 context, class_2960 texture, int x, int y, int u, int v, int width, int height) {
		class_310 client = class_310.method_1551();
		if (client != null) {
			class_1044 texture_object = client.method_1531().method_4619(texture);
			if (texture_object != null) {
				texture_object.method_4527(false, false);
			}
		}
		context.method_25302(texture, x, y, u, v, width, height);
	}

	/**
	 * Matches the 16x16 sprite at u 68, v 94, or any sprite at v 94 that is 4 high, whatever its u
	 * and width.
	 */
	private static boolean x_x$isAttackIndicatorSprite(int u, int v, int width, int height) {
		return (u == 68 && v == 94 && width == 16 && height == 16) || (v == 94 && height == 4);
	}
}
