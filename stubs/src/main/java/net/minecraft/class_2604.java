// Stand-in for Minecraft's class_2604 (host stub, not the game): only what x_x calls.
package net.minecraft;

public class class_2604 implements class_2596<Object> {
    private final class_1297 entity;
    private final int data;

    public class_2604(class_1297 entity, int data) {
        this.entity = entity;
        this.data = data;
    }
}
