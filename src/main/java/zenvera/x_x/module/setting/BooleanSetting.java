package zenvera.x_x.module.setting;

import java.util.function.BooleanSupplier;

/**
 * A toggle-able boolean setting for a module.
 */
public class BooleanSetting extends Setting {
    private final String name;
    private final boolean defaultValue;
    private boolean value;
    /**
     * This stays null until a callback is registered; null means setValue fires nothing.
     */
    private Runnable changeCallback;

    /**
     * Creates a new boolean setting.
     *
     * @param name         the name shown in the UI
     * @param defaultValue the default on/off state
     */
    public BooleanSetting(String name, boolean defaultValue) {
        this.name = name;
        this.defaultValue = defaultValue;
        // A new setting starts at its default value.
        this.value = defaultValue;
    }

    /**
     * Creates a new boolean setting with a visibility predicate.
     *
     * @param name         the name shown in the UI
     * @param defaultValue the default on/off state
     * @param visibility   visibility predicate — returns false to hide the setting
     */
    public BooleanSetting(String name, boolean defaultValue, BooleanSupplier visibility) {
        this(name, defaultValue);
        setVisibility(visibility);
    }

    /**
     * Returns true if this setting is enabled.
     *
     * @return the current toggle state
     */
    public boolean getValue() {
        return value;
    }

    /**
     * Registers a side-effect to run whenever this value actually changes.
     * Fires inside {@link #setValue} after the new value is stored.
     */
    public void setChangeCallback(Runnable r) {
        this.changeCallback = r;
    }

    /**
     * Sets the on/off state and runs the change callback if the value flipped.
     *
     * @param v the new toggle state
     */
    public void setValue(boolean v) {
        // Assigning the current value again does not run the callback.
        boolean changed = value != v;
        value = v;
        if (changed && changeCallback != null) changeCallback.run();
    }

    /**
     * Returns the default on/off state.
     *
     * @return the default toggle state
     */
    public boolean getDefaultValue() {
        return defaultValue;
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
