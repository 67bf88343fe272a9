// Stand-in for Minecraft's class_2561 (host stub, not the game): only what x_x calls.
package net.minecraft;

public interface class_2561 extends class_5348 {
    static class_5250 method_43470(String text) {
        return new class_5250(text);
    }
}
