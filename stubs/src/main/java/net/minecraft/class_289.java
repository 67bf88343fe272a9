// Stand-in for Minecraft's class_289 (host stub, not the game): only what x_x calls.
package net.minecraft;

import com.mojang.blaze3d.systems.RenderSystem;
import java.util.ArrayList;
import java.util.List;

public class class_289 {
    private static final class_289 INSTANCE = new class_289();
    private final class_287 buffer = new class_287();
    /** Stand-in record of each method_1350: texture, blend, shader colour and vertex count in force. */
    public final List<Draw> draws = new ArrayList<>();
    private int drawnVertices;

    public record Draw(class_2960 texture, int[] blend, float[] color, int vertices) {
    }

    public static class_289 method_1348() {
        return INSTANCE;
    }

    public class_287 method_1349() {
        return buffer;
    }

    public void method_1350() {
        draws.add(new Draw(RenderSystem.shaderTexture, RenderSystem.blend.clone(), RenderSystem.getShaderColor().clone(),
                buffer.vertexCount - drawnVertices));
        drawnVertices = buffer.vertexCount;
    }
}
