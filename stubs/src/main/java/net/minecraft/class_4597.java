// Stand-in for Minecraft's class_4597 (host stub, not the game): only what x_x calls.
package net.minecraft;

public interface class_4597 {
    class_4588 getBuffer(class_1921 layer);

    /** Draws nothing. */
    class class_4598 implements class_4597 {
        @Override
        public class_4588 getBuffer(class_1921 layer) {
            // A new buffer on each call, where the game hands back the layer's active buffer.
            return new class_287();
        }

        public void method_22993() {
        }
    }
}
