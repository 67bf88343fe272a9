// Stand-in for Minecraft's class_640 (host stub, not the game): only what x_x calls.
package net.minecraft;

public class class_640 {
    private final int latency;

    public class_640(int latency) {
        this.latency = latency;
    }

    public int method_2959() {
        return latency;
    }
}
