/*
 * Holds a java.awt.Color under a fixed name for a module's settings, optionally hidden by a
 * visibility predicate handed to the base class. The colour is kept by reference and replaced
 * whole by set, and getArgb reads whatever colour is held at that moment.
 */
package zenvera.x_x.module.setting;

import java.awt.Color;
import java.util.function.BooleanSupplier;

/**
 * A colour setting, alpha included.
 */
public class ColorSetting extends Setting {
    private final String name;
    private Color color;

    /**
     * Creates a new colour setting.
     *
     * @param name         the name shown in the UI
     * @param defaultColor the starting colour, alpha included
     */
    public ColorSetting(String name, Color defaultColor) {
        this.name = name;
        this.color = defaultColor;
    }

    /**
     * Creates a new colour setting with a visibility predicate.
     *
     * @param visibility visibility predicate — returns false to hide the setting
     */
    public ColorSetting(String name, Color defaultColor, BooleanSupplier visibility) {
        this(name, defaultColor);
        setVisibility(visibility);
    }

    public Color getColor() {
        return color;
    }

    /**
     * Returns the colour as 0xAARRGGBB.
     */
    public int getArgb() {
        // getRGB packs alpha into the top byte, so new Color(255, 0, 0, 128) yields 0x80FF0000.
        return color.getRGB();
    }

    public void set(Color color) {
        this.color = color;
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
