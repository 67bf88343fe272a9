// Stand-in for Minecraft's class_1799 (host stub, not the game): only what x_x calls.
package net.minecraft;

/** Item, count and NBT; written to and read from NBT as {id, Count, tag}. */
public final class class_1799 {
    public static final class_1799 field_8037 = new class_1799((class_1935) null, 0);
    private final class_1792 item;
    private int count;
    private class_2487 nbt;

    public class_1799(class_1935 item) {
        this(item, 1);
    }

    public class_1799(class_1935 item, int count) {
        this.item = item == null ? null : item.method_8389();
        this.count = count;
    }

    public boolean method_7960() {
        return this == field_8037 || item == null || item == class_1802.field_8162 || count <= 0;
    }

    public class_1792 method_7909() {
        return method_7960() ? class_1802.field_8162 : item;
    }

    public boolean method_31574(class_1792 item) {
        return method_7909() == item;
    }

    public void method_7939(int count) {
        this.count = count;
    }

    public int method_7919() {
        return nbt == null ? 0 : nbt.method_10550("Damage");
    }

    public class_2487 method_7969() {
        return nbt;
    }

    public class_2487 method_7941(String key) {
        return nbt != null && nbt.method_10573(key, 10) ? nbt.method_10562(key) : null;
    }

    /**
     * The name here is a literal of the item id's path, where the game gives the stack's custom
     * display name if one is set and otherwise the item's translatable name.
     */
    public class_2561 method_7964() {
        class_2960 id = class_7923.field_41178.method_10221(method_7909());
        return class_2561.method_43470(id == null ? "" : id.method_12832());
    }

    public class_1799 method_7972() {
        if (method_7960()) return field_8037;
        class_1799 copy = new class_1799(item, count);
        copy.nbt = nbt == null ? null : nbt.method_10553();
        return copy;
    }

    public class_2487 method_7953(class_2487 out) {
        out.method_10582("id", String.valueOf(class_7923.field_41178.method_10221(method_7909())));
        out.method_10567("Count", (byte) count);
        if (nbt != null) out.method_10566("tag", nbt.method_10553());
        return out;
    }

    /** Empty for bad data, as in the game. */
    public static class_1799 method_7915(class_2487 in) {
        try {
            class_1799 stack = new class_1799(class_7923.field_41178.method_10223(new class_2960(in.method_10558("id"))), in.method_10571("Count"));
            if (in.method_10573("tag", 10)) stack.nbt = in.method_10562("tag").method_10553();
            return stack.method_7960() ? field_8037 : stack;
        } catch (RuntimeException e) {
            return field_8037;
        }
    }
}
