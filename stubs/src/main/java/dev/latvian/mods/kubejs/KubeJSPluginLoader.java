// Stand-in for KubeJS's plugin loading (KubeJSPlugins and the script managers), for the host launcher:
// not a KubeJS class. The host calls load(...) only when "kubejs" counts as a loaded mod.
package dev.latvian.mods.kubejs;

import dev.latvian.mods.kubejs.event.EventGroup;
import dev.latvian.mods.kubejs.script.BindingsEvent;
import dev.latvian.mods.kubejs.script.ScriptType;
import dev.latvian.mods.kubejs.util.ClassFilter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Reads every {@code kubejs.plugins.txt} on the class path. Each line that is neither empty nor a
 * {@code #} comment names a plugin class, optionally followed by mod ids that must all be loaded.
 * The plugins are created and then called as KubeJS does: {@code init} on all, {@code registerEvents}
 * on all, then for each script type {@code registerClasses} and {@code registerBindings} on all.
 */
public final class KubeJSPluginLoader {

    public static final String PLUGIN_FILE = "kubejs.plugins.txt";

    private final List<KubeJSPlugin> plugins = new ArrayList<>();
    private final Map<ScriptType, BindingsEvent> bindings = new EnumMap<>(ScriptType.class);
    private final Map<ScriptType, ClassFilter> classFilters = new EnumMap<>(ScriptType.class);

    private KubeJSPluginLoader() {
    }

    /**
     * Host hook: finds, creates and runs the plugins.
     *
     * @param classLoader where to look for plugin files and classes
     * @param isModLoaded answers whether a mod id counts as loaded
     */
    public static KubeJSPluginLoader load(ClassLoader classLoader, Predicate<String> isModLoaded) throws IOException {
        KubeJSPluginLoader loader = new KubeJSPluginLoader();
        Enumeration<URL> files = classLoader.getResources(PLUGIN_FILE);
        while (files.hasMoreElements()) {
            URL url = files.nextElement();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream(), StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    loader.readLine(line.trim(), classLoader, isModLoaded, url);
                }
            }
        }

        for (KubeJSPlugin plugin : loader.plugins) {
            plugin.init();
        }
        for (KubeJSPlugin plugin : loader.plugins) {
            plugin.registerEvents();
        }
        for (ScriptType type : ScriptType.values()) {
            ClassFilter filter = new ClassFilter();
            BindingsEvent event = new BindingsEvent(type);
            for (KubeJSPlugin plugin : loader.plugins) {
                plugin.registerClasses(type, filter);
            }
            for (KubeJSPlugin plugin : loader.plugins) {
                plugin.registerBindings(event);
            }
            loader.classFilters.put(type, filter);
            loader.bindings.put(type, event);
        }
        return loader;
    }

    private void readLine(String line, ClassLoader classLoader, Predicate<String> isModLoaded, URL source) {
        if (line.isEmpty() || line.startsWith("#")) {
            return;
        }
        String[] parts = line.split("\\s+");
        for (int i = 1; i < parts.length; i++) {
            if (!isModLoaded.test(parts[i])) {
                return;
            }
        }
        try {
            Class<?> type = Class.forName(parts[0], true, classLoader);
            plugins.add((KubeJSPlugin) type.getDeclaredConstructor().newInstance());
        } catch (ReflectiveOperationException | ClassCastException e) {
            throw new IllegalStateException("Cannot create KubeJS plugin " + parts[0] + " named in " + source, e);
        }
    }

    public List<KubeJSPlugin> getPlugins() {
        return Collections.unmodifiableList(plugins);
    }

    /** The global names bound for one script type. */
    public Map<String, Object> getBindings(ScriptType type) {
        return bindings.get(type).getBindings();
    }

    public ClassFilter getClassFilter(ScriptType type) {
        return classFilters.get(type);
    }

    /** The event groups registered by the plugins (and any earlier ones), by name. */
    public Map<String, EventGroup> getEventGroups() {
        return EventGroup.getRegisteredGroups();
    }
}
