// Stand-in for KubeJS's EventGroup (dev.latvian.mods.kubejs.event): only what the Stamp Album mod calls,
// plus read access for the host.
package dev.latvian.mods.kubejs.event;

import dev.latvian.mods.kubejs.script.ScriptType;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

/** A named set of event handlers, exposed to scripts as one global object once registered. */
public class EventGroup {

    private static final Map<String, EventGroup> REGISTERED = new LinkedHashMap<>();

    private final String name;
    private final Map<String, EventHandler> handlers = new LinkedHashMap<>();

    private EventGroup(String name) {
        this.name = name;
    }

    public static EventGroup of(String name) {
        return new EventGroup(name);
    }

    /** Makes this group visible to scripts (see {@link #getRegisteredGroups()}). */
    public void register() {
        synchronized (REGISTERED) {
            REGISTERED.put(name, this);
        }
    }

    public EventHandler server(String name, Supplier<Class<? extends EventJS>> eventType) {
        return add(name, ScriptType.SERVER, eventType);
    }

    public EventHandler startup(String name, Supplier<Class<? extends EventJS>> eventType) {
        return add(name, ScriptType.STARTUP, eventType);
    }

    public EventHandler client(String name, Supplier<Class<? extends EventJS>> eventType) {
        return add(name, ScriptType.CLIENT, eventType);
    }

    private EventHandler add(String handlerName, ScriptType type, Supplier<Class<? extends EventJS>> eventType) {
        EventHandler handler = new EventHandler(this, handlerName, type, eventType);
        handlers.put(handlerName, handler);
        return handler;
    }

    public String getName() {
        return name;
    }

    /** Host/test hook: the handlers by name, in declaration order. */
    public Map<String, EventHandler> getHandlers() {
        return Collections.unmodifiableMap(handlers);
    }

    /** Host/test hook: the groups registered so far, by name. */
    public static Map<String, EventGroup> getRegisteredGroups() {
        synchronized (REGISTERED) {
            return Collections.unmodifiableMap(new LinkedHashMap<>(REGISTERED));
        }
    }
}
