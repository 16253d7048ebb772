// Stand-in for KubeJS's EventHandler (dev.latvian.mods.kubejs.event): only what the Stamp Album mod calls,
// plus listen(...), the hook through which the host and tests add listeners in place of scripts.
package dev.latvian.mods.kubejs.event;

import dev.latvian.mods.kubejs.script.ScriptType;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.function.Supplier;

/**
 * One named event of an {@link EventGroup}. Listeners (Java consumers standing in for script
 * callbacks) run in the order they were added. A listener that throws is logged and skipped, as
 * KubeJS reports script errors without stopping the game.
 */
public class EventHandler {

    private static final Logger LOGGER = LoggerFactory.getLogger("KubeJS");

    private final EventGroup group;
    private final String name;
    private final ScriptType scriptType;
    private final Supplier<Class<? extends EventJS>> eventType;
    private final List<Consumer<EventJS>> listeners = new CopyOnWriteArrayList<>();
    private boolean hasResult;

    EventHandler(EventGroup group, String name, ScriptType scriptType, Supplier<Class<? extends EventJS>> eventType) {
        this.group = group;
        this.name = name;
        this.scriptType = scriptType;
        this.eventType = eventType;
    }

    /** Marks this event as one whose listeners may cancel it; returns this handler. */
    public EventHandler hasResult() {
        hasResult = true;
        return this;
    }

    public boolean hasListeners() {
        return !listeners.isEmpty();
    }

    /**
     * Host/test hook standing in for a script's {@code Group.name(event => ...)}: adds a listener.
     * The listener's event type must match what this handler posts.
     */
    @SuppressWarnings("unchecked")
    public <E extends EventJS> void listen(Consumer<E> listener) {
        listeners.add((Consumer<EventJS>) listener);
    }

    /** Host/test hook: removes every listener (a script reload). */
    public void clearListeners() {
        listeners.clear();
    }

    /**
     * Runs the listeners in order. A listener that calls {@link EventJS#cancel()} stops the rest;
     * the result then reports the cancel if this handler {@link #hasResult() has a result}, and
     * otherwise the cancel is logged as an error and the result is a pass.
     */
    public EventResult post(EventJS event) {
        for (Consumer<EventJS> listener : listeners) {
            try {
                listener.accept(event);
            } catch (EventExit exit) {
                if (hasResult) {
                    return exit.result;
                }
                LOGGER.error("Event {} has no result, so it cannot be cancelled", this);
                return EventResult.PASS;
            } catch (RuntimeException e) {
                LOGGER.error("Error in a listener of event {}", this, e);
            }
        }
        return EventResult.PASS;
    }

    public EventGroup getGroup() {
        return group;
    }

    public String getName() {
        return name;
    }

    public ScriptType getScriptType() {
        return scriptType;
    }

    /** The event class this handler posts, as declared. */
    public Class<? extends EventJS> getEventType() {
        return eventType.get();
    }

    @Override
    public String toString() {
        return group.getName() + "." + name;
    }
}
