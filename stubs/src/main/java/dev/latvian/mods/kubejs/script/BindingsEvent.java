// Stand-in for KubeJS's BindingsEvent (dev.latvian.mods.kubejs.script): only what the Stamp Album mod calls.
package dev.latvian.mods.kubejs.script;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** Collects the global names a plugin binds for one script type. */
public class BindingsEvent {

    private final ScriptType type;
    private final Map<String, Object> bindings = new LinkedHashMap<>();

    public BindingsEvent(ScriptType type) {
        this.type = type;
    }

    public ScriptType getType() {
        return type;
    }

    /** Binds {@code value} (an object or a class) under the global {@code name}; a later add replaces it. */
    public void add(String name, Object value) {
        bindings.put(name, value);
    }

    /** Host/test hook: the bindings added so far, in order. */
    public Map<String, Object> getBindings() {
        return Collections.unmodifiableMap(bindings);
    }
}
