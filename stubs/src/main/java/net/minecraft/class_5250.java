// Stand-in for Minecraft's class_5250 (host stub, not the game): only what x_x calls.
package net.minecraft;

import java.util.EnumSet;
import java.util.Set;

/** Literal text with formattings. */
public class class_5250 implements class_2561 {
    private final String text;
    private final Set<class_124> formattings = EnumSet.noneOf(class_124.class);

    class_5250(String text) {
        this.text = text;
    }

    public class_5250 method_27692(class_124 formatting) {
        formattings.add(formatting);
        return this;
    }

    boolean bold() {
        return formattings.contains(class_124.field_1067);
    }

    @Override
    public String getString() {
        return text;
    }

    @Override
    public String toString() {
        return text;
    }
}
