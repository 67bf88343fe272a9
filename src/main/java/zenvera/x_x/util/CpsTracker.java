/*
 * Keeps one deque of press timestamps per button, appended by recordPress and pruned by count,
 * which both reading and recording call. All deque access goes through two static synchronized
 * methods sharing the class lock, so recording and HUD reads never touch a deque at the same time.
 */
package zenvera.x_x.util;

import java.util.ArrayDeque;

import net.minecraft.class_156;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_315;

/**
 * Counts presses of the attack (left) and use (right) bindings within the last second. Presses are
 * fed by KeyBindingCpsMixin; the counts are read on every HUD frame.
 */
public final class CpsTracker {
    private static final long WINDOW_MS = 1000L;
    private static final ArrayDeque<Long> LEFT = new ArrayDeque<>();
    private static final ArrayDeque<Long> RIGHT = new ArrayDeque<>();

    private CpsTracker() {
    }

    /**
     * Records one press of the binding if it is the attack or the use binding; others are ignored.
     */
    public static void recordPress(class_304 binding) {
        class_310 client = class_310.method_1551();
        class_315 options = client == null ? null : client.field_1690;
        if (options == null) return;
        // Bindings are matched by object identity against the two option fields, so any other
        // binding object is ignored.
        if (binding == options.field_1886) record(LEFT);
        else if (binding == options.field_1904) record(RIGHT);
    }

    public static int getLeftCps() {
        return count(LEFT);
    }

    public static int getRightCps() {
        return count(RIGHT);
    }

    private static synchronized void record(ArrayDeque<Long> presses) {
        presses.addLast(class_156.method_658());
        // Pruning on every record keeps the deque to about one second of presses even while
        // nothing reads it.
        count(presses);
    }

    /**
     * Drops presses a second or more old, so a press at t counts up to t + 999 ms.
     */
    private static synchronized int count(ArrayDeque<Long> presses) {
        long now = class_156.method_658();
        // Example: presses at 0, 400 and 1000 with now = 1000 ms: the first is 1000 old and
        // dropped, so the count is 2.
        while (!presses.isEmpty() && now - presses.peekFirst() >= WINDOW_MS) {
            presses.pollFirst();
        }
        return presses.size();
    }
}
