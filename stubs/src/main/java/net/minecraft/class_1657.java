// Stand-in for Minecraft's class_1657 (host stub, not the game): only what x_x calls.
package net.minecraft;

public abstract class class_1657 extends class_1309 {
    public double field_7524, field_7500, field_7502, field_7521, field_7522, field_7499;
    public float field_7505, field_7483;

    protected class_1657(class_1937 world) {
        super(null, world);
    }

    /**
     * Does nothing, while the game's player deals damage to the target.
     */
    public void method_7324(class_1297 target) {
    }

    public boolean method_7325() {
        return false;
    }

    /** Attack cooldown: always fully charged. */
    public float method_7261(float baseTime) {
        return 1.0f;
    }

    public float method_7279() {
        return 12.5f;
    }
}
