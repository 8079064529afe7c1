// Stand-in for the Fabric API's EventFactory, written from this mod's calls.
package net.fabricmc.fabric.api.event;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/** Builds events whose listeners are kept in a list. */
public final class EventFactory {
    private EventFactory() {
    }

    /**
     * An event whose invoker is made by invokerFactory from the listeners registered so far; it is
     * rebuilt on every registration.
     */
    public static <T> Event<T> createArrayBacked(Class<? super T> type, Function<T[], T> invokerFactory) {
        return new ListBacked<>(type, invokerFactory);
    }

    private static final class ListBacked<T> extends Event<T> {
        private final Class<? super T> type;
        private final Function<T[], T> invokerFactory;
        private final List<T> listeners = new ArrayList<>();

        ListBacked(Class<? super T> type, Function<T[], T> invokerFactory) {
            this.type = type;
            this.invokerFactory = invokerFactory;
            this.invoker = invokerFactory.apply(array());
        }

        @Override
        public synchronized void register(T listener) {
            listeners.add(listener);
            invoker = invokerFactory.apply(array());
        }

        @SuppressWarnings("unchecked")
        private T[] array() {
            return listeners.toArray((T[]) Array.newInstance(type, 0));
        }
    }
}
