/*
 * Draws each layer from OptifineSkyRuntime.getLayers at the tail of method_3257, only while the
 * client world's key is field_25179. The mesh is chosen once per call: SmoothSkyMeshCache's smooth
 * mesh or its BOX array, both read as x, y, z, u, v quintuples. Each layer with positive
 * brightness sets its blend, shader colour and texture, may be turned by the sun's angle, and
 * draws the mesh. Afterwards the depth, blend and colour state is reset.
 */
package zenvera.x_x.mixin;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.List;

import zenvera.x_x.module.impl.CustomSkyModule;
import zenvera.x_x.util.OptifineSkyRuntime;
import zenvera.x_x.util.SmoothSkyMeshCache;

import net.minecraft.class_1937;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_310;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_638;
import net.minecraft.class_757;
import net.minecraft.class_761;
import net.minecraft.class_7833;

import org.joml.Matrix4f;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL14;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Draws the compiled OptiFine sky layers of the overworld over the vanilla sky, at the end of
 * {@code method_3257}; a layer at full brightness with blend=replace takes the place of the default sky.
 */
@Mixin(class_761.class)
public class WorldRendererSkyLayersMixin {

	@Inject(method = "method_3257(Lnet/minecraft/class_4587;Lorg/joml/Matrix4f;FLnet/minecraft/class_4184;ZLjava/lang/Runnable;)V",
			at = @At("TAIL"))
	private void x_x$drawSkyLayers(
		class_4587 matrices,
		Matrix4f projectionMatrix,
		float tickDelta,
		class_4184 camera,
		boolean thickFog,
		Runnable fogCallback,
		CallbackInfo ci
	) {
		List<OptifineSkyRuntime.SkyLayer> layers = OptifineSkyRuntime.getLayers();
		class_638 world = class_310.method_1551().field_1687;
		// An empty layer list, no loaded world or another dimension key leaves the vanilla sky
		// exactly as rendered.
		if (layers.isEmpty() || world == null || world.method_27983() != class_1937.field_25179) {
			return;
		}
		float[] mesh = CustomSkyModule.isSmoothRenderingEnabled() ? SmoothSkyMeshCache.getSmooth() : SmoothSkyMeshCache.BOX;
		// The layers write no depth, so each draws over the previous ones in list order and leaves
		// the depth buffer as the vanilla sky left it.
		RenderSystem.depthMask(false);
		RenderSystem.enableBlend();
		RenderSystem.setShader(class_757::method_34542);
		for (OptifineSkyRuntime.SkyLayer layer : layers) {
			float brightness = layer.brightness(world.method_8532());
			if (brightness <= 0.0F) {
				continue;
			}
			// OptiFine blend names as GL factors; "add" for any other name. The brightness dims the alpha
			// where the source alpha weighs in, else the colour, so at 0 the sky stays as it was.
			int[] factors = switch (layer.blend()) {
				case "alpha", "replace" -> new int[]{GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA};
				case "subtract", "dodge" -> new int[]{GL11.GL_ONE, GL11.GL_ONE};
				case "multiply" -> new int[]{GL11.GL_DST_COLOR, GL11.GL_ONE_MINUS_SRC_ALPHA};
				case "burn" -> new int[]{GL11.GL_ZERO, GL11.GL_ONE_MINUS_SRC_COLOR};
				case "screen" -> new int[]{GL11.GL_ONE, GL11.GL_ONE_MINUS_SRC_COLOR};
				default -> new int[]{GL11.GL_SRC_ALPHA, GL11.GL_ONE};
			};
			// Example: "add" gives SRC_ALPHA, ONE, so alpha carries the brightness and colour
			// stays 1. "screen" gives ONE, ONE_MINUS_SRC_COLOR, so colour becomes the brightness
			// and alpha stays 1; at brightness 0.5 the added colour is halved.
			boolean alphaWeighs = factors[0] == GL11.GL_SRC_ALPHA || factors[1] == GL11.GL_ONE_MINUS_SRC_ALPHA;
			float colour = factors[0] == GL11.GL_SRC_ALPHA ? 1.0F : brightness;
			// Only "subtract" reverses the equation, taking the layer away from what is already
			// drawn; "dodge" shares its factors but adds.
			RenderSystem.blendEquation("subtract".equals(layer.blend()) ? GL14.GL_FUNC_REVERSE_SUBTRACT : GL14.GL_FUNC_ADD);
			RenderSystem.blendFunc(factors[0], factors[1]);
			RenderSystem.setShaderColor(colour, colour, colour, alphaWeighs ? brightness : 1.0F);
			RenderSystem.setShaderTexture(0, layer.source());

			// Push and pop keep the rotation local to this layer, so later unrotated layers are
			// not turned.
			matrices.method_22903();
			if (layer.rotate()) {
				// The sun's turn, as the vanilla sky applies it.
				matrices.method_22907(class_7833.field_40716.rotationDegrees(-90.0F));
				matrices.method_22907(class_7833.field_40714.rotationDegrees(world.method_30274(tickDelta) * 360.0F));
			}
			Matrix4f matrix = matrices.method_23760().method_23761();
			class_287 buffer = class_289.method_1348().method_1349();
			buffer.method_1328(class_293.class_5596.field_27382, class_290.field_1585);
			// Each vertex takes five floats, position then texture coordinates, so the step of 5
			// relies on the mesh length being a multiple of five.
			for (int i = 0; i < mesh.length; i += 5) {
				buffer.method_22918(matrix, mesh[i], mesh[i + 1], mesh[i + 2]).method_22913(mesh[i + 3], mesh[i + 4]).method_1344();
			}
			class_289.method_1348().method_1350();
			matrices.method_22909();
		}
		// Restores the state changed above, including the blend equation that a subtract layer
		// leaves reversed.
		RenderSystem.blendEquation(GL14.GL_FUNC_ADD);
		RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
		RenderSystem.defaultBlendFunc();
		RenderSystem.disableBlend();
		RenderSystem.depthMask(true);
	}
}
