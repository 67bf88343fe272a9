/*
 * Holds a combo counter in a volatile static field, so a write from any thread is seen by later
 * readers; resetCombo zeroes it.
 */
package zenvera.x_x.util;

/**
 * Combo state for the combat HUD.
 */
public final class CombatHudTracker {
    private static volatile int combo;

    private CombatHudTracker() {
    }

    /**
     * Called when the local player is hurt; the combo starts again from 0.
     */
    public static void resetCombo() {
        combo = 0;
    }
}
