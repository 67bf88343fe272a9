// Stand-in for Minecraft's class_265 (host stub, not the game): only what x_x calls.
package net.minecraft;

public class class_265 {
    private final boolean empty;

    public class_265(boolean empty) {
        this.empty = empty;
    }

    /** A non-empty shape is one full cube. */
    public java.util.List<class_238> method_1090() {
        return empty ? java.util.List.of() : java.util.List.of(new class_238(0, 0, 0, 1, 1, 1));
    }

    public boolean method_1110() {
        return empty;
    }
}
