// Stand-in for Minecraft's com.mojang.blaze3d RenderSystem (host stub, not the game): only what x_x calls.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.platform.GlStateManager;
import java.util.function.Supplier;
import net.minecraft.class_2960;
import net.minecraft.class_5944;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL14;

/** No GL: every call is a no-op, except that the shader colour, texture and blend are kept. */
public class RenderSystem {
    private static final float[] shaderColor = {1, 1, 1, 1};
    /** Stand-in record: the texture on unit 0, and the blend source factor, destination factor and equation. */
    public static class_2960 shaderTexture;
    public static final int[] blend = {GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA, GL14.GL_FUNC_ADD};

    public static void setShaderColor(float r, float g, float b, float a) {
        shaderColor[0] = r;
        shaderColor[1] = g;
        shaderColor[2] = b;
        shaderColor[3] = a;
    }

    public static float[] getShaderColor() {
        return shaderColor;
    }

    /**
     * Ignores its arguments and leaves blend unchanged, unlike the game's RenderSystem, which sets
     * separate colour and alpha factors; a draw after it records the earlier pair.
     */
    public static void blendFuncSeparate(GlStateManager.class_4535 srcColor, GlStateManager.class_4534 dstColor,
                                         GlStateManager.class_4535 srcAlpha, GlStateManager.class_4534 dstAlpha) {
    }

    public static void defaultBlendFunc() {
        blendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
    }

    public static void blendFunc(int srcFactor, int dstFactor) {
        blend[0] = srcFactor;
        blend[1] = dstFactor;
    }

    public static void blendEquation(int mode) {
        blend[2] = mode;
    }

    public static void enableBlend() {
    }

    public static void disableBlend() {
    }

    public static void depthMask(boolean mask) {
    }

    public static void enableCull() {
    }

    public static void disableCull() {
    }

    public static void enableDepthTest() {
    }

    public static void disableDepthTest() {
    }

    public static void enablePolygonOffset() {
    }

    public static void disablePolygonOffset() {
    }

    public static void polygonOffset(float factor, float units) {
    }

    public static void lineWidth(float width) {
    }

    public static void setShader(Supplier<class_5944> shader) {
    }

    public static void setShaderTexture(int unit, class_2960 texture) {
        if (unit == 0) shaderTexture = texture;
    }
}
