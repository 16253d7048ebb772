// Stand-in for Minecraft's Language (net.minecraft.locale): the en_us translations that translatable
// components and I18n resolve through. Loaded once, on first use, from every
// assets/<namespace>/lang/en_us.json on the classpath. Host hooks: addNamespace, reload.
package net.minecraft.locale;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public final class Language {
    private static final Pattern LANG_ENTRY = Pattern.compile("assets/([a-z0-9_.-]+)/lang/en_us\\.json");

    private static Map<String, String> entries;

    private Language() {
    }

    /** The translation of a key, or the key itself when there is none. */
    public static String getOrDefault(String key) {
        return entries().getOrDefault(key, key);
    }

    /** Whether a translation exists for the key. */
    public static boolean has(String key) {
        return entries().containsKey(key);
    }

    /** Host hook: loads assets/&lt;namespace&gt;/lang/en_us.json (every copy on the classpath). */
    public static synchronized void addNamespace(String namespace) {
        loadNamespace(namespace, entries());
    }

    /** Host hook: forgets the loaded translations; the next lookup scans the classpath again. */
    public static synchronized void reload() {
        entries = null;
    }

    private static synchronized Map<String, String> entries() {
        if (entries == null) {
            Map<String, String> loaded = new HashMap<>();
            Set<String> namespaces = new TreeSet<>(Set.of("minecraft", "stampalbum"));
            namespaces.addAll(scanNamespaces());
            for (String ns : namespaces) {
                loadNamespace(ns, loaded);
            }
            entries = loaded;
        }
        return entries;
    }

    private static ClassLoader loader() {
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        return cl != null ? cl : Language.class.getClassLoader();
    }

    /** Namespaces that have an en_us.json, from every directory or jar that holds an assets folder. */
    private static Set<String> scanNamespaces() {
        Set<String> found = new TreeSet<>();
        try {
            Enumeration<URL> roots = loader().getResources("assets");
            while (roots.hasMoreElements()) {
                URL url = roots.nextElement();
                try {
                    if ("file".equals(url.getProtocol())) {
                        try (Stream<Path> dirs = Files.list(Paths.get(url.toURI()))) {
                            dirs.filter(d -> Files.isRegularFile(d.resolve("lang").resolve("en_us.json")))
                                    .forEach(d -> found.add(d.getFileName().toString()));
                        }
                    } else {
                        URLConnection conn = url.openConnection();
                        if (conn instanceof JarURLConnection jarConn) {
                            jarConn.setUseCaches(false);
                            try (JarFile jar = jarConn.getJarFile()) {
                                Enumeration<JarEntry> it = jar.entries();
                                while (it.hasMoreElements()) {
                                    Matcher m = LANG_ENTRY.matcher(it.nextElement().getName());
                                    if (m.matches()) {
                                        found.add(m.group(1));
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // An unreadable root adds nothing; the default namespaces are still loaded.
                }
            }
        } catch (IOException e) {
            // Nothing found; the default namespaces are still tried.
        }
        return found;
    }

    private static void loadNamespace(String namespace, Map<String, String> into) {
        try {
            Enumeration<URL> files = loader().getResources("assets/" + namespace + "/lang/en_us.json");
            while (files.hasMoreElements()) {
                URL url = files.nextElement();
                try (InputStream in = url.openStream();
                     Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                    JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                    for (Map.Entry<String, JsonElement> e : json.entrySet()) {
                        if (e.getValue().isJsonPrimitive()) {
                            into.put(e.getKey(), e.getValue().getAsString());
                        }
                    }
                } catch (Exception e) {
                    // A malformed lang file is skipped, as Minecraft skips it.
                }
            }
        } catch (IOException e) {
            // No such namespace.
        }
    }
}
