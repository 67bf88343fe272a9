// Stand-in for Minecraft's class_1676 (host stub, not the game): only what x_x calls.
package net.minecraft;

public abstract class class_1676 extends class_1297 {
    protected class_1676(class_1299<? extends class_1676> type, class_1937 world) {
        super(type, world);
    }

    /**
     * Always null, where the game returns the shooter.
     */
    public class_1297 method_24921() {
        return null;
    }
}
