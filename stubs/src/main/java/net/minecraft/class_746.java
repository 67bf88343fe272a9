// Stand-in for Minecraft's class_746 (host stub, not the game): only what x_x calls.
package net.minecraft;

/** The local player; field_3944 is its network handler (null until a join sets it). */
public class class_746 extends class_742 {
    public class_634 field_3944;

    public class_746(class_638 world, class_634 networkHandler) {
        super(world);
        this.field_3944 = networkHandler;
    }
}
