// Stand-in for Minecraft's class_703 (host stub, not the game): only what x_x calls.
package net.minecraft;

public abstract class class_703 {
    /**
     * Ignores the scale; the game's particle resizes.
     */
    public class_703 method_3087(float scale) {
        return this;
    }
}
