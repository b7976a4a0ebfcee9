// Stand-in for NeoForge's game event bus: the host posts events to the listeners of their type.
package net.neoforged.neoforge.common;

import java.util.*;
import java.util.function.Consumer;

public final class NeoForge {
    public static final EventBus EVENT_BUS = new EventBus();
    public static class EventBus {
        private final List<Consumer<Object>> listeners = new ArrayList<>();
        public <T> void addListener(Class<T> type, Consumer<T> listener) {
            listeners.add(event -> { if (type.isInstance(event)) listener.accept(type.cast(event)); });
        }
        public void post(Object event) { listeners.forEach(listener -> listener.accept(event)); }
    }
}
