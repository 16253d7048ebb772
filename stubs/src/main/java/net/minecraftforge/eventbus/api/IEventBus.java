// Stand-in for Forge's IEventBus (net.minecraftforge.eventbus.api): only what the Stamp Album mod and the host use.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /**
     * A {@link Class} registers its static {@link SubscribeEvent} methods, any other object its
     * instance ones. Methods need not be public.
     */
    void register(Object target);

    /** The event type is taken from what the consumer accepts (found on the first posts). */
    <T extends Event> void addListener(Consumer<T> consumer);

    <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Class<T> eventType,
                                       Consumer<T> consumer);

    /** Runs the listeners; returns true if the event is cancelable and was cancelled. */
    boolean post(Event event);
}
