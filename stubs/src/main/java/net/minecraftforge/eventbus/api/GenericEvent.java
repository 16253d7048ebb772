// Stand-in for Forge's GenericEvent (net.minecraftforge.eventbus.api): an event that carries a generic type for filtering.
package net.minecraftforge.eventbus.api;

import java.lang.reflect.Type;

public class GenericEvent<T> extends Event {
    private final Class<T> type;

    public GenericEvent(Class<T> type) {
        this.type = type;
    }

    /** Listeners declared as {@code Foo<X>} receive this event only when this is {@code X}. */
    public Type getGenericType() {
        return type;
    }
}
