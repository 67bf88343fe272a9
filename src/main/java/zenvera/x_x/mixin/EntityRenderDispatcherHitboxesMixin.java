/*
 * Intercepts method_3956 of class_898 at its head and either lets the original drawing run,
 * cancels it, or replaces it with its own outline drawing. x_x$renderCustomHitboxes chooses the
 * path and the colors, sets render state, fills one line buffer through x_x$drawBox and optionally
 * x_x$drawLine, submits it, and restores part of the state. Neither helper begins or submits the
 * buffer; each only appends vertices, so both depend on the caller having begun it beforehand and
 * submitting it afterwards.
 */
package zenvera.x_x.mixin;

import com.mojang.blaze3d.systems.RenderSystem;

import zenvera.x_x.module.impl.DropSettingsModule;
import zenvera.x_x.module.impl.HitBoxesModule;

import net.minecraft.class_1297;
import net.minecraft.class_1542;
import net.minecraft.class_1657;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_310;
import net.minecraft.class_3966;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_757;
import net.minecraft.class_898;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.lwjgl.opengl.GL11;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_898.class)
public class EntityRenderDispatcherHitboxesMixin {
	/**
	 * Multiplier applied to the module's line width before it reaches RenderSystem.lineWidth; a
	 * setting of 1 gives 2.5 and a setting of 2 gives 5.
	 */
	@Unique private static final float x_x$BASE_LINE_SCALE = 2.5f;

	/**
	 * Runs before the original body. Returning without cancelling leaves the original drawing in
	 * place; ci.cancel() suppresses it, either to hide the box entirely or because this method has
	 * already drawn its own.
	 */
	@Inject(method = "method_3956", at = @At("HEAD"), cancellable = true)
	private static void x_x$renderCustomHitboxes(class_4587 matrices, class_4588 vertices, class_1297 entity, float tickDelta, CallbackInfo ci) {
		// This check comes before the module lookup, so DropSettingsModule can hide class_1542
		// boxes even when HitBoxesModule is missing or disabled.
		if (entity instanceof class_1542 && DropSettingsModule.shouldSkipItemHitbox()) {
			ci.cancel();
			return;
		}

		HitBoxesModule module = HitBoxesModule.get();
		// With no module instance or a disabled module, the original drawing runs unchanged.
		if (module == null || !module.isEnabled()) return;

		// A false result hides the box for this entity and frame without drawing anything.
		if (!module.shouldDrawHitbox(entity, tickDelta)) {
			ci.cancel();
			return;
		}

		// Spectator players keep the vanilla hitbox rendering.
		if (entity instanceof class_1657 player && player.method_7325()) return;

		// Entities that are not class_1657 keep these white, opaque, width-1 defaults; only
		// class_1657 entities read the cached module settings.
		float red = 1f;
		float green = 1f;
		float blue = 1f;
		float alpha = 1f;
		float lineWidth = 1f;

		boolean isPlayer = entity instanceof class_1657;
		if (isPlayer) {
			red = module.getCachedRed();
			green = module.getCachedGreen();
			blue = module.getCachedBlue();
			alpha = module.getCachedAlpha();
			lineWidth = module.getCachedLineWidth();

			class_310 client = class_310.method_1551();
			// The target color applies only when the setting is on, field_1724 is present, the
			// entity is not field_1724 itself, and field_1765 is a class_3966 whose method_17782
			// is this exact entity; any failed check keeps the base color.
			boolean targetedInRange = module.getCachedRangeColorEnabled()
					&& client.field_1724 != null
					&& entity != client.field_1724
					&& client.field_1765 instanceof class_3966 entityHit
					&& entityHit.method_17782() == entity;
			// Only color and alpha switch here; the line width stays the base setting.
			if (targetedInRange) {
				red = module.getCachedTargetRed();
				green = module.getCachedTargetGreen();
				blue = module.getCachedTargetBlue();
				alpha = module.getCachedTargetAlpha();
			}
		}

		// The box is shifted by the negated method_23317, method_23318 and method_23321 values, so
		// its coordinates are relative to them; the same values are subtracted from the eye
		// position below so the look line starts in the same frame.
		class_238 box = entity.method_5829().method_989(-entity.method_23317(), -entity.method_23318(), -entity.method_23321());
		// These settings apply to the single submit at method_1350; with the depth test and depth
		// writes on, the outlines are hidden behind nearer geometry.
		RenderSystem.setShader(class_757::method_34535);
		RenderSystem.enableBlend();
		RenderSystem.defaultBlendFunc();
		RenderSystem.enableDepthTest();
		RenderSystem.depthMask(true);
		RenderSystem.disableCull();
		GL11.glEnable(GL11.GL_LINE_SMOOTH);
		RenderSystem.lineWidth(lineWidth * x_x$BASE_LINE_SCALE);

		// Draw the entity bounding box as an outline only.
		class_289 tessellator = class_289.method_1348();
		class_287 buffer = tessellator.method_1349();
		// One buffer in mode field_27377 with format field_29337 holds both the box and the
		// optional look line, so one submit draws them together.
		buffer.method_1328(class_293.class_5596.field_27377, class_290.field_29337);
		x_x$drawBox(matrices, buffer, box, red, green, blue, alpha);

		// Player-only view vector overlay.
		if (isPlayer && module.getCachedShowLookVector()) {
			// Each component is method_33571 minus the matching position value, giving the line's
			// start in the box's relative frame.
			double eyeOffsetX = entity.method_33571().field_1352 - entity.method_23317();
			double eyeOffsetY = entity.method_33571().field_1351 - entity.method_23318();
			double eyeOffsetZ = entity.method_33571().field_1350 - entity.method_23321();

			class_243 look = entity.method_5828(tickDelta);
			float lookX = (float) look.field_1352;
			float lookY = (float) look.field_1351;
			float lookZ = (float) look.field_1350;

			float lenSq = lookX * lookX + lookY * lookY + lookZ * lookZ;
			if (lenSq > 1.0e-6f) {
				float invLen = (float) (1.0 / Math.sqrt(lenSq));
				lookX *= invLen;
				lookY *= invLen;
				lookZ *= invLen;
			}

			float x1 = (float) eyeOffsetX;
			float y1 = (float) eyeOffsetY;
			float z1 = (float) eyeOffsetZ;
			float x2 = x1 + lookX * 2f;
			float y2 = y1 + lookY * 2f;
			float z2 = z1 + lookZ * 2f;

			// The look line is a fixed opaque blue, independent of the hitbox color.
			x_x$drawLine(matrices, buffer, x1, y1, z1, x2, y2, z2, 0f, 0f, 1f, 1f);
		}

		// Submits everything appended above; the state resets below must come after this call so
		// the draw still uses the line settings.
		tessellator.method_1350();

		// Only smoothing, line width and culling are reset; blend, depth test and depth mask stay
		// as set above. The final cancel keeps the original drawing from running after the custom
		// one.
		GL11.glDisable(GL11.GL_LINE_SMOOTH);
		RenderSystem.lineWidth(1f);
		RenderSystem.enableCull();
		ci.cancel();
	}

	/**
	 * Appends 12 vertex pairs, one per box edge, using field_1320, field_1325 and field_1324 for
	 * one corner and field_1323, field_1322 and field_1321 for the opposite one. Each pair carries
	 * a normal along that edge's axis, whose sign varies between edges.
	 */
	@Unique
	private static void x_x$drawBox(class_4587 matrices, class_287 buffer, class_238 box, float red, float green, float blue, float alpha) {
		// Both matrices come from the current top entry, so transforms the caller has pushed apply
		// to every vertex.
		class_4587.class_4665 entry = matrices.method_23760();
		Matrix4f positionMatrix = entry.method_23761();
		Matrix3f normalMatrix = entry.method_23762();

		float x1 = (float) box.field_1320;
		float y1 = (float) box.field_1325;
		float z1 = (float) box.field_1324;
		float x2 = (float) box.field_1323;
		float y2 = (float) box.field_1322;
		float z2 = (float) box.field_1321;

		buffer.method_22918(positionMatrix, x1, y1, z1).method_22915(red, green, blue, alpha).method_23763(normalMatrix, 1f, 0f, 0f).method_1344();
		buffer.method_22918(positionMatrix, x2, y1, z1).method_22915(red, green, blue, alpha).method_23763(normalMatrix, 1f, 0f, 0f).method_1344();

		buffer.method_22918(positionMatrix, x1, y1, z1).method_22915(red, green, blue, alpha).method_23763(normalMatrix, 0f, 1f, 0f).method_1344();
		buffer.method_22918(positionMatrix, x1, y2, z1).method_22915(red, green, blue, alpha).method_23763(normalMatrix, 0f, 1f, 0f).method_1344();

		buffer.method_22918(positionMatrix, x1, y1, z1).method_22915(red, green, blue, alpha).method_23763(normalMatrix, 0f, 0f, 1f).method_1344();
		buffer.method_22918(positionMatrix, x1, y1, z2).method_22915(red, green, blue, alpha).method_23763(normalMatrix, 0f, 0f, 1f).method_1344();

		buffer.method_22918(positionMatrix, x2, y1, z1).method_22915(red, green, blue, alpha).method_23763(normalMatrix, 0f, 1f, 0f).method_1344();
		buffer.method_22918(positionMatrix, x2, y2, z1).method_22915(red, green, blue, alpha).method_23763(normalMatrix, 0f, 1f, 0f).method_1344();

		buffer.method_22918(positionMatrix, x2, y2, z1).method_22915(red, green, blue, alpha).method_23763(normalMatrix, -1f, 0f, 0f).method_1344();
		buffer.method_22918(positionMatrix, x1, y2, z1).method_22915(red, green, blue, alpha).method_23763(normalMatrix, -1f, 0f, 0f).method_1344();

		buffer.method_22918(positionMatrix, x1, y2, z1).method_22915(red, green, blue, alpha).method_23763(normalMatrix, 0f, 0f, 1f).method_1344();
		buffer.method_22918(positionMatrix, x1, y2, z2).method_22915(red, green, blue, alpha).method_23763(normalMatrix, 0f, 0f, 1f).method_1344();

		buffer.method_22918(positionMatrix, x1, y2, z2).method_22915(red, green, blue, alpha).method_23763(normalMatrix, 0f, -1f, 0f).method_1344();
		buffer.method_22918(positionMatrix, x1, y1, z2).method_22915(red, green, blue, alpha).method_23763(normalMatrix, 0f, -1f, 0f).method_1344();

		buffer.method_22918(positionMatrix, x1, y1, z2).method_22915(red, green, blue, alpha).method_23763(normalMatrix, 1f, 0f, 0f).method_1344();
		buffer.method_22918(positionMatrix, x2, y1, z2).method_22915(red, green, blue, alpha).method_23763(normalMatrix, 1f, 0f, 0f).method_1344();

		buffer.method_22918(positionMatrix, x2, y1, z2).method_22915(red, green, blue, alpha).method_23763(normalMatrix, 0f, 0f, -1f).method_1344();
		buffer.method_22918(positionMatrix, x2, y1, z1).method_22915(red, green, blue, alpha).method_23763(normalMatrix, 0f, 0f, -1f).method_1344();

		buffer.method_22918(positionMatrix, x1, y2, z2).method_22915(red, green, blue, alpha).method_23763(normalMatrix, 1f, 0f, 0f).method_1344();
		buffer.method_22918(positionMatrix, x2, y2, z2).method_22915(red, green, blue, alpha).method_23763(normalMatrix, 1f, 0f, 0f).method_1344();

		buffer.method_22918(positionMatrix, x2, y1, z2).method_22915(red, green, blue, alpha).method_23763(normalMatrix, 0f, 1f, 0f).method_1344();
		buffer.method_22918(positionMatrix, x2, y2, z2).method_22915(red, green, blue, alpha).method_23763(normalMatrix, 0f, 1f, 0f).method_1344();

		buffer.method_22918(positionMatrix, x2, y2, z1).method_22915(red, green, blue, alpha).method_23763(normalMatrix, 0f, 0f, 1f).method_1344();
		buffer.method_22918(positionMatrix, x2, y2, z2).method_22915(red, green, blue, alpha).method_23763(normalMatrix, 0f, 0f, 1f).method_1344();
	}

	/**
	 * Appends one two-vertex segment whose normal is the unit direction from start to end; a start
	 * of (0, 1.6, 0) and an end of (0, 1.6, 2) give the normal (0, 0, 1). A zero-length segment
	 * keeps the fallback normal (0, 1, 0) rather than dividing by zero.
	 */
	@Unique
	private static void x_x$drawLine(class_4587 matrices, class_287 buffer, float x1, float y1, float z1, float x2, float y2, float z2,
								  float red, float green, float blue, float alpha) {
		float dx = x2 - x1;
		float dy = y2 - y1;
		float dz = z2 - z1;
		float lenSq = dx * dx + dy * dy + dz * dz;
		float nx = 0f;
		float ny = 1f;
		float nz = 0f;
		if (lenSq > 0f) {
			float invLen = (float) (1.0 / Math.sqrt(lenSq));
			nx = dx * invLen;
			ny = dy * invLen;
			nz = dz * invLen;
		}

		class_4587.class_4665 entry = matrices.method_23760();
		Matrix4f positionMatrix = entry.method_23761();
		Matrix3f normalMatrix = entry.method_23762();
		buffer.method_22918(positionMatrix, x1, y1, z1).method_22915(red, green, blue, alpha).method_23763(normalMatrix, nx, ny, nz).method_1344();
		buffer.method_22918(positionMatrix, x2, y2, z2).method_22915(red, green, blue, alpha).method_23763(normalMatrix, nx, ny, nz).method_1344();
	}
}
