// Stand-in for Minecraft's class_5369 (host stub, not the game): only what x_x calls.
package net.minecraft;

public class class_5369 {
    public interface class_5371 {
        class_2561 method_29650();

        String method_48276();
    }
}
