// Stand-in for Minecraft's class_2499 (host stub, not the game): only what x_x calls.
package net.minecraft;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class class_2499 extends AbstractList<class_2520> implements class_2520 {
    private final List<Object> values = new ArrayList<>();

    int type() {
        return values.isEmpty() ? 0 : class_2487.typeOf(values.get(0));
    }

    void addValue(Object value) {
        values.add(value);
    }

    public class_2487 method_10602(int index) {
        return index >= 0 && index < values.size() && values.get(index) instanceof class_2487 c ? c : new class_2487();
    }

    public class_2499 method_10612() {
        class_2499 copy = new class_2499();
        for (Object v : values) copy.values.add(class_2487.copyOf(v));
        return copy;
    }

    @Override
    public class_2520 get(int index) {
        // Number and string elements give null here, where the game returns them as elements.
        return values.get(index) instanceof class_2520 e ? e : null;
    }

    @Override
    public void add(int index, class_2520 element) {
        // Takes any type, where the game throws UnsupportedOperationException for one unlike the
        // held type.
        values.add(index, element);
    }

    @Override
    public class_2520 remove(int index) {
        Object v = values.remove(index);
        return v instanceof class_2520 e ? e : null;
    }

    @Override
    public int size() {
        return values.size();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2499 l && l.values.equals(values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("[");
        for (Object v : values) sb.append(sb.length() > 1 ? "," : "").append(class_2487.snbt(v));
        return sb.append(']').toString();
    }
}
