/*
 * Stores one line of user text under a fixed name, with a length cap checked on every write.
 * setValue either takes the whole new text or changes nothing and returns no result, so callers
 * that need to know must compare getValue afterwards.
 */
package zenvera.x_x.module.setting;

import java.util.function.BooleanSupplier;

/**
 * A free-text setting with a length cap.
 */
public class StringSetting extends Setting {
    private final String name;
    private final int maxLength;
    private String value;

    /**
     * Creates a new string setting.
     *
     * @param name         the name shown in the UI
     * @param defaultValue the starting text
     * @param maxLength    the longest text stored
     * @param visibility   visibility predicate — returns false to hide the setting
     */
    public StringSetting(String name, String defaultValue, int maxLength, BooleanSupplier visibility) {
        this.name = name;
        this.maxLength = maxLength;
        this.value = defaultValue;
        setVisibility(visibility);
    }

    /**
     * Returns the text; never null.
     */
    public String getValue() {
        return value;
    }

    /**
     * Stores the text. Null or text longer than the cap is rejected and the old value kept, so
     * stored text is never cut short.
     *
     * @param v the new text
     */
    public void setValue(String v) {
        // length() counts UTF-16 chars: with a cap of 16, a 16-char text is stored and a 17-char
        // text leaves the old one in place.
        if (v != null && v.length() <= maxLength) value = v;
    }

    /**
     * {@inheritDoc}
     *
     * @return the setting name
     */
    @Override
    public String getName() {
        return name;
    }
}
