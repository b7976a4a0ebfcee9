// Stand-in for Simple Voice Chat's EventRegistration, which the host implements.
package de.maxhenkel.voicechat.api.events;

import java.util.function.Consumer;

public interface EventRegistration {
    <T> void registerEvent(Class<T> type, Consumer<T> handler);
}
