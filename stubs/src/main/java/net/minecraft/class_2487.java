// Stand-in for Minecraft's class_2487 (host stub, not the game): only what x_x calls.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

/** NBT compound over a map; equal by value, toString() is SNBT that class_2522 parses back. */
public class class_2487 implements class_2520 {
    final Map<String, Object> values = new LinkedHashMap<>();

    /** NBT type id of a value: 1 byte, 2 short, 3 int, 4 long, 5 float, 6 double, 8 string, 9 list, 10 compound. */
    static int typeOf(Object v) {
        // Anything else gives 0, including byte, int and long arrays, which are types 7, 11 and 12
        // in the game.
        return v instanceof Byte ? 1 : v instanceof Short ? 2 : v instanceof Integer ? 3 : v instanceof Long ? 4
            : v instanceof Float ? 5 : v instanceof Double ? 6 : v instanceof String ? 8 : v instanceof class_2499 ? 9
            : v instanceof class_2487 ? 10 : 0;
    }

    /** Type 99 matches any number. */
    public boolean method_10573(String key, int type) {
        int t = typeOf(values.get(key));
        return t == type || type == 99 && t >= 1 && t <= 6;
    }

    public class_2520 method_10566(String key, class_2520 value) {
        return values.put(key, value) instanceof class_2520 old ? old : null;
    }

    public void method_10582(String key, String value) {
        values.put(key, value);
    }

    public void method_10567(String key, byte value) {
        values.put(key, value);
    }

    public int method_10550(String key) {
        return values.get(key) instanceof Number n ? n.intValue() : 0;
    }

    public byte method_10571(String key) {
        return values.get(key) instanceof Number n ? n.byteValue() : 0;
    }

    public String method_10558(String key) {
        return values.get(key) instanceof String s ? s : "";
    }

    public class_2487 method_10562(String key) {
        return values.get(key) instanceof class_2487 c ? c : new class_2487();
    }

    public class_2499 method_10554(String key, int type) {
        return values.get(key) instanceof class_2499 l && (l.isEmpty() || l.type() == type) ? l : new class_2499();
    }

    public class_2487 method_10553() {
        class_2487 copy = new class_2487();
        values.forEach((k, v) -> copy.values.put(k, copyOf(v)));
        return copy;
    }

    static Object copyOf(Object v) {
        return v instanceof class_2487 c ? c.method_10553() : v instanceof class_2499 l ? l.method_10612() : v;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2487 c && c.values.equals(values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{");
        values.forEach((k, v) -> {
            if (sb.length() > 1) sb.append(',');
            sb.append(k.matches("[A-Za-z0-9._+-]+") ? k : quote(k)).append(':').append(snbt(v));
        });
        return sb.append('}').toString();
    }

    static String snbt(Object v) {
        if (v instanceof Byte) return v + "b";
        if (v instanceof Short) return v + "s";
        if (v instanceof Long) return v + "L";
        if (v instanceof Float) return v + "f";
        if (v instanceof Double) return v + "d";
        if (v instanceof String s) return quote(s);
        return String.valueOf(v);
    }

    /**
     * Always uses double quotes, where the game switches to single quotes when a double quote
     * comes before any single quote in the string.
     */
    static String quote(String s) {
        return '"' + s.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }
}
