// Stand-in for Minecraft's class_2248 (host stub, not the game): only what x_x calls.
package net.minecraft;

public class class_2248 {
    private final class_2680 defaultState = new class_2680(false);

    public class_2680 method_9564() {
        return defaultState;
    }

    /** Raw state ids are not kept: always 0. */
    public static int method_9507(class_2680 state) {
        // In the game, 0 is air's state id, so every state here reads as air by raw id.
        return 0;
    }
}
