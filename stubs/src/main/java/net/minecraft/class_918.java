// Stand-in for Minecraft's class_918 (host stub, not the game): only what x_x calls.
package net.minecraft;

import java.util.List;

/** Gives every stack the same flat, identity-transformed model without quads, and draws nothing. */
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

        @Override
        public List<class_777> method_4707(class_2680 state, class_2350 face, class_5819 random) {
            return List.of();
        }

        @Override
        public boolean method_4708() {
            return true;
        }

        @Override
        public boolean method_24304() {
            return false;
        }

        @Override
        public boolean method_4713() {
            return false;
        }

        /** No texture atlas in the stand-in, so no particle sprite. */
        @Override
        public class_1058 method_4711() {
            return null;
        }

        @Override
        public class_806 method_4710() {
            return class_806.field_4292;
        }
    };
    private final class_763 models = new class_763();

    public class_763 method_4012() {
        return models;
    }

    /**
     * Ignores world, entity and seed, which the game's version uses to pick the stack's model and
     * apply its overrides.
     */
    public class_1087 method_4019(class_1799 stack, class_1937 world, class_1309 entity, int seed) {
        return MODEL;
    }

    /**
     * Empty body, whereas the game's version pushes the model's quads into the given consumers.
     */
    public void method_23179(class_1799 stack, class_811 mode, boolean leftHanded, class_4587 matrices,
                             class_4597 consumers, int light, int overlay, class_1087 model) {
    }
}
