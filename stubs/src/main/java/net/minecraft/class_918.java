// Stand-in for Minecraft's class_918 (host stub, not the game): only what x_x calls.
package net.minecraft;

/** Gives every stack the same flat, identity-transformed model and draws nothing. */
public class class_918 {
    private static final class_1087 MODEL = new class_1087() {
        private final class_809 transformation = new class_809();

        @Override
        public class_809 method_4709() {
            return transformation;
        }

        @Override
        public boolean method_4712() {
            return false;
        }
    };
    private final class_763 models = new class_763();

    public class_763 method_4012() {
        return models;
    }

    public class_1087 method_4019(class_1799 stack, class_1937 world, class_1309 entity, int seed) {
        return MODEL;
    }

    public void method_23179(class_1799 stack, class_811 mode, boolean leftHanded, class_4587 matrices,
                             class_4597 consumers, int light, int overlay, class_1087 model) {
    }
}
