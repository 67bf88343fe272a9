// Stand-in for Minecraft's class_1044 (host stub, not the game): only what x_x calls.
package net.minecraft;

public abstract class class_1044 {
    protected boolean bilinear, mipmap;

    public void method_4527(boolean bilinear, boolean mipmap) {
        this.bilinear = bilinear;
        this.mipmap = mipmap;
    }
}
