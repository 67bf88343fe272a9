/*
 * Keeps a list of mode names and the selected one, letting a UI cycle with next and previous or
 * select by name. Every mutator keeps the selection inside the list, or null when the list is
 * empty, and setModes takes its own copy through List.copyOf, so later changes to the caller's
 * list do not reach it.
 */
package zenvera.x_x.module.setting;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A choice of one mode out of a list of names.
 */
public class ModeSetting extends Setting {
    private final String name;
    private List<String> modes;
    private String mode;

    /**
     * Creates a new mode setting.
     *
     * @param name  the name shown in the UI
     * @param modes the modes in cycling order; the first is the default
     */
    public ModeSetting(String name, String... modes) {
        this.name = name;
        this.modes = Arrays.asList(modes);
        // With no modes the selection starts as null, and both step and setMode then leave it
        // unchanged.
        this.mode = modes.length > 0 ? modes[0] : null;
    }

    public String getMode() {
        return mode;
    }

    /**
     * Selects a listed mode. An unlisted mode is ignored and the current one kept.
     *
     * @param mode the mode to select
     */
    public void setMode(String mode) {
        if (modes.contains(mode)) this.mode = mode;
    }

    /**
     * Returns the modes in cycling order; the list cannot be modified.
     */
    public List<String> getModes() {
        return Collections.unmodifiableList(modes);
    }

    /**
     * Replaces the list. A current mode missing from the new list falls back to the first mode.
     *
     * @param modes the new modes in cycling order
     */
    public void setModes(List<String> modes) {
        this.modes = List.copyOf(modes);
        if (!this.modes.contains(mode)) mode = this.modes.isEmpty() ? null : this.modes.get(0);
    }

    /**
     * Selects the following mode; the last wraps round to the first.
     */
    public void next() {
        step(1);
    }

    /**
     * Selects the preceding mode; the first wraps round to the last.
     */
    public void previous() {
        step(-1);
    }

    private void step(int delta) {
        if (modes.isEmpty()) return;
        // floorMod keeps the index in range for a negative step: with three modes, previous from
        // index 0 gives floorMod(-1, 3) = 2. A selection not in the list has index -1, so next
        // lands on the first mode.
        mode = modes.get(Math.floorMod(modes.indexOf(mode) + delta, modes.size()));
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
