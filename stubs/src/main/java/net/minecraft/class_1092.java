// Stand-in for Minecraft's class_1092 (host stub, not the game): only what x_x calls.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_1092 {
    private final class_1087 missing = new class_918().method_4019(null, null, null, 0);
    private Map<class_2960, class_1087> field_5408 = new HashMap<>();

    public class_1087 method_4742(class_1091 id) {
        return field_5408.getOrDefault(id, missing);
    }

    public class_1087 method_4744() {
        return missing;
    }
}
