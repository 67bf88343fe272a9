// Stand-in for Minecraft's class_634 (host stub, not the game): only what x_x calls.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class class_634 {
    /**
     * Public so entries can be added directly; the game's handler keeps a private list filled from
     * server packets.
     */
    public final Map<UUID, class_640> field_3693 = new HashMap<>();
    private final class_2535 connection;

    public class_634(class_2535 connection) {
        this.connection = connection;
    }

    public class_640 method_2871(UUID uuid) {
        return field_3693.get(uuid);
    }

    public void method_2883(class_2596<?> packet) {
        connection.method_10743(packet);
    }

    public class_2535 method_48296() {
        return connection;
    }
}
