// Stand-in for Minecraft's class_1309 (host stub, not the game): only what x_x calls.
package net.minecraft;

import java.util.EnumMap;
import java.util.Map;

/** Living-entity state: health and equipment; no effects, no game logic. */
public abstract class class_1309 extends class_1297 {
    public int field_6213;
    public boolean field_6252;
    public int field_6235;
    public float field_6220;
    public float field_6283;
    private float health = 20;
    private final Map<class_1304, class_1799> equipment = new EnumMap<>(class_1304.class);

    protected class_1309(class_1299<?> type, class_1937 world) {
        super(type, world);
    }

    public class_1799 method_6118(class_1304 slot) {
        return equipment.getOrDefault(slot, class_1799.field_8037);
    }

    public void method_5673(class_1304 slot, class_1799 stack) {
        equipment.put(slot, stack);
    }

    public class_1799 method_6047() {
        return method_6118(class_1304.field_6173);
    }

    public class_1799 method_6079() {
        return method_6118(class_1304.field_6171);
    }

    public class_1799 method_5998(class_1268 hand) {
        return hand == class_1268.field_5808 ? method_6047() : method_6079();
    }

    public float method_6032() {
        return health;
    }

    public void method_6033(float health) {
        // Stored unclamped; the game's living entity clamps health to between 0 and its maximum,
        // so 25 stays 25 here.
        this.health = health;
    }

    public float method_6063() {
        return 20;
    }

    public float method_6067() {
        return 0;
    }

    public boolean method_6059(class_1291 effect) {
        return false;
    }

    public boolean method_6128() {
        return false;
    }

    @Override
    public boolean method_5805() {
        return super.method_5805() && health > 0;
    }
}
