// Stand-in for Fabric's EventFactory (host stub, not the game): only what x_x calls.
package net.fabricmc.fabric.api.event;

import java.lang.reflect.Array;
import java.util.function.Function;

public final class EventFactory {
    /** An event that keeps its listeners in an array; invokerFactory builds the invoker over them. */
    @SuppressWarnings("unchecked")
    public static <T> Event<T> createArrayBacked(Class<? super T> type, Function<T[], T> invokerFactory) {
        return new Event<T>() {
            private T[] listeners = (T[]) Array.newInstance(type, 0);

            {
                invoker = invokerFactory.apply(listeners);
            }

            @Override
            public synchronized void register(T listener) {
                T[] next = java.util.Arrays.copyOf(listeners, listeners.length + 1);
                next[listeners.length] = listener;
                listeners = next;
                invoker = invokerFactory.apply(listeners);
            }
        };
    }
}
