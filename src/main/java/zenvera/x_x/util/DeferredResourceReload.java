package zenvera.x_x.util;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import net.minecraft.class_310;

/**
 * Coalesces client resource reloads: while deferring, requests are collected and a single reload
 * runs when the batch ends.
 */
public final class DeferredResourceReload {

    /**
     * Key shared by all unkeyed requests, so they collapse into a single pending entry.
     */
    private static final Object GENERIC = new Object();

    private static boolean deferring;
    private static final Set<Object> pending = new LinkedHashSet<>();
    private static final List<Runnable> AFTER_RELOAD = new ArrayList<>();

    private DeferredResourceReload() {
    }

    public static void beginDefer() {
        deferring = true;
    }

    /** Stops deferring and reloads once if anything was requested meanwhile. */
    public static void endDeferAndFlush() {
        deferring = false;
        // A batch whose keys were all retracted and which queued no callback ends without a
        // reload.
        if (pending.isEmpty() && AFTER_RELOAD.isEmpty()) return;
        pending.clear();
        flushNow();
    }

    public static boolean isDeferring() {
        return deferring;
    }

    /** Marks resources stale and reloads once (now, or at the end of the current defer batch). */
    public static void request() {
        request(null);
    }

    public static void request(Runnable afterReload) {
        requestKeyed(GENERIC, afterReload);
    }

    public static void requestKeyed(Object key) {
        requestKeyed(key, null);
    }

    /** Same as {@link #request(Runnable)} but under a key that {@link #retract(Object)} can remove. */
    public static void requestKeyed(Object key, Runnable afterReload) {
        // A null key is stored as GENERIC. The set ignores duplicates, so repeated keys add
        // nothing.
        pending.add(key == null ? GENERIC : key);
        if (afterReload != null) AFTER_RELOAD.add(afterReload);
        if (deferring) return;
        flushNow();
    }

    public static void retract(Object key) {
        if (key == null) return;
        pending.remove(key);
    }

    private static void flushNow() {
        // Callbacks are snapshotted and the queues cleared first. A request made during the reload
        // then starts a new round instead of joining this one.
        List<Runnable> callbacks = new ArrayList<>(AFTER_RELOAD);
        AFTER_RELOAD.clear();
        pending.clear();

        class_310 client = class_310.method_1551();
        if (client == null) {
            // With no client, callbacks run at once on the calling thread.
            runCallbacks(callbacks);
            return;
        }

        client.execute(() -> {
            try {
                CompletableFuture<Void> future = client.method_1521();
                if (future == null) {
                    runCallbacks(callbacks);
                    return;
                }
                // whenComplete also fires on a failed reload, so callbacks always run, back on the
                // client thread.
                future.whenComplete((v, t) -> client.execute(() -> runCallbacks(callbacks)));
            } catch (Exception ignored) {
                runCallbacks(callbacks);
            }
        });
    }

    private static void runCallbacks(List<Runnable> callbacks) {
        for (Runnable callback : callbacks) {
            if (callback == null) continue;
            try {
                callback.run();
            } catch (Exception ignored) {
            }
        }
    }
}
