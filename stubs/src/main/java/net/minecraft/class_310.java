// Stand-in for Minecraft's class_310 (host stub, not the game): only what x_x calls.
package net.minecraft;

import java.util.Queue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import net.fabricmc.fabric.impl.resource.loader.ResourceManagerHelperImpl;

/**
 * The client singleton, created on first use. Player, world, screen and crosshair target start null;
 * execute() queues tasks that method_5383() (called by the host run each tick) runs on the client thread.
 * No sound engine or model baking: those getters return null. The entity render dispatcher draws nothing.
 */
public class class_310 implements Executor {
    private static class_310 instance;

    public class_638 field_1687;
    public class_746 field_1724;
    public class_437 field_1755;
    public class_239 field_1765;
    public class_1297 field_1692;
    public final class_702 field_1713 = new class_702();
    public final class_315 field_1690 = new class_315();
    public final class_327 field_1772 = new class_327();
    public class_761 field_1769 = new class_761();
    private final Thread thread = Thread.currentThread();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final class_1041 window = new class_1041();
    private final class_3300 resourceManager = new class_3300() {
    };
    public class_3283 field_1715 = new class_3283();
    private final class_1060 textureManager = new class_1060();
    private final class_4599 bufferBuilders = new class_4599();
    private final class_898 entityRenderDispatcher = new class_898();

    private class_310() {
    }

    public static synchronized class_310 method_1551() {
        if (instance == null) instance = new class_310();
        return instance;
    }

    @Override
    public void execute(Runnable task) {
        tasks.add(task);
    }

    public boolean method_18854() {
        return Thread.currentThread() == thread;
    }

    /** Runs the tasks queued so far; tasks they queue wait for the next call. */
    public void method_5383() {
        // The game's runTasks keeps going until the queue is empty, so tasks queued meanwhile run
        // in the same call.
        for (int n = tasks.size(); n > 0; n--) {
            Runnable task = tasks.poll();
            if (task == null) break;
            task.run();
        }
    }

    /** One resource reload: runs the listeners registered with ResourceManagerHelper for client resources. */
    public CompletableFuture<Void> method_1521() {
        // Runs synchronously and returns a completed future, where the game's reload completes
        // later.
        ResourceManagerHelperImpl.reload(class_3264.field_14188, resourceManager);
        return CompletableFuture.completedFuture(null);
    }

    public void method_1507(class_437 screen) {
        if (field_1755 != null) field_1755.method_25432();
        field_1755 = screen;
        if (screen != null) screen.method_25423(this, window.method_4486(), window.method_4502());
    }

    public class_1041 method_22683() {
        return window;
    }

    public class_3300 method_1478() {
        return resourceManager;
    }

    public class_3283 method_1520() {
        return field_1715;
    }

    public class_1060 method_1531() {
        return textureManager;
    }

    public class_4599 method_22940() {
        return bufferBuilders;
    }

    public class_634 method_1562() {
        return field_1724 == null ? null : field_1724.field_3944;
    }

    public int method_47599() {
        return 60;
    }

    public class_1144 method_1483() {
        return null;
    }

    public class_918 method_1480() {
        return null;
    }

    public class_1092 method_1554() {
        return null;
    }

    public class_898 method_1561() {
        return entityRenderDispatcher;
    }

    /** No vanilla assets in the stand-in. */
    public class_3268 method_45573() {
        return null;
    }
}
