// Stand-in for Minecraft's class_3288 (host stub, not the game): only what x_x calls.
package net.minecraft;

public class class_3288 {
    /** Opens the pack a profile stands for; x_x only passes factories along, so none opens here. */
    public interface class_7680 {
    }
}
