// Stand-in for Minecraft's class_1297 (host stub, not the game): only what x_x calls.
package net.minecraft;

import java.util.UUID;

/** Plain entity state: id, position, removal; no physics. */
public abstract class class_1297 {
    private final class_1299<?> type;
    private class_1937 world;
    private int id;
    private final UUID uuid = UUID.randomUUID();
    private double x, y, z;
    private boolean removed;
    public double field_6014, field_6036, field_5969;
    public float field_6039, field_5973;
    public int field_6012;

    protected class_1297(class_1299<?> type, class_1937 world) {
        this.type = type;
        this.world = world;
    }

    public class_1937 method_37908() {
        return world;
    }

    public int method_5628() {
        return id;
    }

    public void method_5838(int id) {
        this.id = id;
    }

    public UUID method_5667() {
        return uuid;
    }

    public double method_23317() {
        return x;
    }

    public double method_23318() {
        return y;
    }

    public double method_23321() {
        return z;
    }

    /** Places the entity; its previous position too. */
    public void method_24203(double x, double y, double z) {
        this.x = field_6014 = x;
        this.y = field_6036 = y;
        this.z = field_5969 = z;
    }

    public void method_5814(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public class_243 method_30950(float tickDelta) {
        return new class_243(field_6014 + (x - field_6014) * tickDelta, field_6036 + (y - field_6036) * tickDelta,
            field_5969 + (z - field_5969) * tickDelta);
    }

    public class_243 method_33571() {
        return new class_243(x, y + method_17682() * 0.85f, z);
    }

    /**
     * Always (0,0,1), ignoring tickDelta and rotation; the game's entity derives this vector from
     * its pitch and yaw.
     */
    public class_243 method_5828(float tickDelta) {
        return new class_243(0, 0, 1);
    }

    /**
     * Fixed 0.6 by 1.8 for every pose and type; the game takes the size from the entity's type and
     * pose.
     */
    public class_4048 method_18377(class_4050 pose) {
        return new class_4048(0.6f, 1.8f);
    }

    public float method_17682() {
        return method_18377(method_18376()).field_18068;
    }

    public class_238 method_5829() {
        float w = method_18377(method_18376()).field_18067 / 2;
        return new class_238(x - w, y, z - w, x + w, y + method_17682(), z + w);
    }

    public double method_5858(class_1297 other) {
        double dx = x - other.x, dy = y - other.y, dz = z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }

    /**
     * Always zero, since no velocity is kept here, unlike the game's entity.
     */
    public class_243 method_18798() {
        return class_243.field_1353;
    }

    public boolean method_24828() {
        return false;
    }

    public class_4050 method_18376() {
        return class_4050.field_18076;
    }

    public boolean method_18276() {
        return false;
    }

    public boolean method_21751() {
        return method_18276();
    }

    public boolean method_5756(class_1657 player) {
        return false;
    }

    public boolean method_5805() {
        return !removed;
    }

    public boolean method_31481() {
        return removed;
    }

    public void method_31745(class_5529 reason) {
        removed = true;
    }

    public void method_5773() {
    }

    public void method_31471(class_2604 packet) {
    }

    public void method_5719(class_1297 other) {
        method_24203(other.x, other.y, other.z);
    }

    public class_3419 method_5634() {
        return class_3419.field_15254;
    }

    public boolean method_32314() {
        return false;
    }

    public boolean method_5863() {
        return true;
    }

    public boolean method_5732() {
        return true;
    }

    public enum class_5529 {
        field_26998, field_26999, field_27000, field_27001, field_27002
    }
}
