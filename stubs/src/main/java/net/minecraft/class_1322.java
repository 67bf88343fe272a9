// Stand-in for Minecraft's class_1322 (host stub, not the game): only what x_x calls.
package net.minecraft;

import java.util.UUID;

public class class_1322 {
    private final UUID id;
    private final String name;
    private final double value;
    private final class_1323 operation;

    public class_1322(UUID id, String name, double value, class_1323 operation) {
        this.id = id;
        this.name = name;
        this.value = value;
        this.operation = operation;
    }

    public enum class_1323 {
        field_6328, field_6330, field_6331
    }
}
