// Stand-in for Minecraft's class_2348 (host stub, not the game): only what x_x calls.
package net.minecraft;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Id-to-entry map with raw ids in order of registration; unknown ids give the default entry. */
public class class_2348<T> implements class_7922<T> {
    private final class_2960 defaultId;
    private final Map<class_2960, T> byId = new LinkedHashMap<>();
    private final List<T> entries = new ArrayList<>();

    public class_2348(class_2960 defaultId) {
        this.defaultId = defaultId;
    }

    void add(class_2960 id, T entry) {
        byId.put(id, entry);
        entries.add(entry);
    }

    @Override
    public class_2960 method_10221(T entry) {
        for (Map.Entry<class_2960, T> e : byId.entrySet()) {
            if (e.getValue() == entry) return e.getKey();
        }
        return defaultId;
    }

    @Override
    public T method_10223(class_2960 id) {
        T entry = byId.get(id);
        return entry != null ? entry : byId.get(defaultId);
    }

    @Override
    public boolean method_10250(class_2960 id) {
        return byId.containsKey(id);
    }

    @Override
    public int method_10206(T entry) {
        // An unknown entry gives -1 here, where the game's defaulted registry gives the default
        // entry's raw id.
        return entries.indexOf(entry);
    }
}
