// Stand-in for Minecraft's com.mojang.blaze3d GlStateManager (host stub, not the game): only what x_x calls.
package com.mojang.blaze3d.platform;

public class GlStateManager {
    public enum class_4534 {
        field_22523
    }

    public enum class_4535 {
        field_22541
    }
}
