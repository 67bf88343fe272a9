/*
 * Registers a HUD-category module named Scoreboard with no key bound, storing each constructed
 * instance in a static field.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.module.Category;

/**
 * Scoreboard toggle; holds only its enabled state and key binding.
 */
public final class ScoreboardModule extends zenvera.x_x.module.Module {
    private static ScoreboardModule instance;

    public ScoreboardModule() {
        super("Scoreboard", Category.HUD, KEY_NONE);
        instance = this;
        collectSettings();
    }

    /**
     * Null until the constructor has run.
     */
    public static ScoreboardModule get() {
        return instance;
    }
}
