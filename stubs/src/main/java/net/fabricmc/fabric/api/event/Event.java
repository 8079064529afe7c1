// Stand-in for the Fabric API's Event, written from this mod's calls.
package net.fabricmc.fabric.api.event;

/**
 * An event holding the listeners registered on it; T is the callback interface. The invoker is one
 * T that calls every listener; the host fires the event through it.
 */
public abstract class Event<T> {
    protected volatile T invoker;

    /** The T that calls the registered listeners in order. */
    public final T invoker() {
        return invoker;
    }

    /** Adds a listener, called after those registered before it. */
    public abstract void register(T listener);
}
