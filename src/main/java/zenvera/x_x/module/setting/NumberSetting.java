/*
 * Holds a double kept inside [min, max] plus the display data (decimals, step) that a slider or
 * scroll handler reads. Writes go through setValue, which clamps and then runs an optional change
 * callback only when the stored value really differs, so a listener reading getValue sees the new
 * value.
 */
package zenvera.x_x.module.setting;

import java.util.function.BooleanSupplier;

/**
 * A number setting with a range, a display precision and a step for sliders and scrolling.
 */
public class NumberSetting extends Setting {
    private final String name;
    private final double min;
    private final double max;
    private final int decimals;
    private final double step;
    private double value;
    /**
     * This stays null until a callback is registered; null means setValue fires nothing.
     */
    private Runnable changeCallback;

    /**
     * Creates a new number setting whose step is one unit of the last decimal place.
     *
     * @param name         the name shown in the UI
     * @param defaultValue the starting value
     * @param min          the lowest value stored
     * @param max          the highest value stored
     * @param decimals     the number of decimal places shown
     */
    public NumberSetting(String name, double defaultValue, double min, double max, int decimals) {
        // The step is one unit of the last shown place: 2 decimals give 10^-2 = 0.01, and 0
        // decimals give 1.
        this(name, defaultValue, min, max, decimals, Math.pow(10, -decimals), null);
    }

    /**
     * Creates a new number setting with a visibility predicate.
     *
     * @param visibility visibility predicate — returns false to hide the setting
     */
    public NumberSetting(String name, double defaultValue, double min, double max, int decimals,
                         BooleanSupplier visibility) {
        this(name, defaultValue, min, max, decimals, Math.pow(10, -decimals), visibility);
    }

    /**
     * Creates a new number setting with an explicit step and a visibility predicate.
     *
     * @param step       the amount one slider notch or scroll unit moves the value
     * @param visibility visibility predicate — returns false to hide the setting
     */
    public NumberSetting(String name, double defaultValue, double min, double max, int decimals, double step,
                         BooleanSupplier visibility) {
        // Fields are assigned directly, so the default is not clamped to [min, max] the way
        // setValue clamps later writes.
        this.name = name;
        this.min = min;
        this.max = max;
        this.decimals = decimals;
        this.step = step;
        // A new setting starts at its default value.
        this.value = defaultValue;
        setVisibility(visibility);
    }

    public double getValue() {
        return value;
    }

    public float getValueFloat() {
        return (float) value;
    }

    /**
     * Returns the value rounded to the nearest whole number.
     */
    public int getValueInt() {
        // Math.round rounds halves towards positive infinity, so 2.5 gives 3 and -2.5 gives -2.
        return (int) Math.round(value);
    }

    /**
     * Registers a side-effect to run whenever this value actually changes.
     * Fires inside {@link #setValue} after the new value is stored.
     */
    public void setChangeCallback(Runnable r) {
        // Replaces any earlier callback; passing null turns change notification off.
        this.changeCallback = r;
    }

    /**
     * Stores the value clamped to [min, max] and runs the change callback if it changed.
     *
     * @param v the new value
     */
    public void setValue(double v) {
        // Example with range 0.5 to 3.0: setValue(5) stores 3.0 and setValue(0.1) stores 0.5;
        // writing 3.0 while 3.0 is held leaves changed false, so the callback stays silent.
        double clamped = Math.max(min, Math.min(max, v));
        boolean changed = value != clamped;
        value = clamped;
        if (changed && changeCallback != null) changeCallback.run();
    }

    public double getMin() {
        return min;
    }

    public double getMax() {
        return max;
    }

    public double getStep() {
        return step;
    }

    public int getDecimals() {
        return decimals;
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
