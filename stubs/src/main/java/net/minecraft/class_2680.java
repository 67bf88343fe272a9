// Stand-in for Minecraft's class_2680 (host stub, not the game): only what x_x calls.
package net.minecraft;

public class class_2680 {
    public static final class_2680 AIR = new class_2680(true);
    private final boolean air;

    public class_2680(boolean air) {
        this.air = air;
    }

    public boolean method_26215() {
        return air;
    }

    /**
     * Any non-air state has a full-cube shape here, whatever its block.
     */
    public class_265 method_26218(class_1922 world, class_2338 pos) {
        return new class_265(air);
    }
}
