/*
 * Gives every setting type a name contract and an optional visibility predicate that a settings
 * list queries through isVisible. Subclasses supply the name and their own value fields; several
 * subclass constructors pass their predicate straight to setVisibility, so passing null there
 * leaves the setting always shown.
 */
package zenvera.x_x.module.setting;

import java.util.function.BooleanSupplier;

/**
 * Base of every module setting. Each subclass keeps its own name and value.
 */
public abstract class Setting {
    /**
     * Null until a predicate is set; null means the setting is always shown.
     */
    private BooleanSupplier visibility;

    /**
     * Returns the name shown in the UI and used as the config key.
     *
     * @return the setting name
     */
    public abstract String getName();

    /**
     * Sets the visibility predicate, replacing any earlier one.
     *
     * @param visibility returns false to hide the setting from the settings list
     */
    public void setVisibility(BooleanSupplier visibility) {
        this.visibility = visibility;
    }

    /**
     * Asks the predicate afresh on each call, since it may depend on other settings.
     *
     * @return true if the settings list should show this setting
     */
    public boolean isVisible() {
        return visibility == null || visibility.getAsBoolean();
    }
}
