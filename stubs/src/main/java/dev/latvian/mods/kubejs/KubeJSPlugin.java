// Stand-in for KubeJS's KubeJSPlugin (dev.latvian.mods.kubejs): only the hooks the Stamp Album mod overrides.
package dev.latvian.mods.kubejs;

import dev.latvian.mods.kubejs.script.BindingsEvent;
import dev.latvian.mods.kubejs.script.ScriptType;
import dev.latvian.mods.kubejs.util.ClassFilter;

/**
 * Base class of a KubeJS plugin. {@link KubeJSPluginLoader} calls, in order: {@link #init()},
 * {@link #registerEvents()}, then per script type {@link #registerClasses} and {@link #registerBindings}.
 */
public class KubeJSPlugin {

    public void init() {
    }

    public void registerEvents() {
    }

    public void registerClasses(ScriptType type, ClassFilter filter) {
    }

    public void registerBindings(BindingsEvent event) {
    }
}
