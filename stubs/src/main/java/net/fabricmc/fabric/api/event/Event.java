// Stand-in for Fabric's Event (host stub, not the game): only what x_x calls.
package net.fabricmc.fabric.api.event;

public abstract class Event<T> {
    protected volatile T invoker;

    /** Calls every registered listener, in order. */
    public final T invoker() {
        return invoker;
    }

    public abstract void register(T listener);
}
