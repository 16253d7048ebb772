// Stand-in for KubeJS's ClassFilter (dev.latvian.mods.kubejs.util): only what the Stamp Album mod calls.
package dev.latvian.mods.kubejs.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Records the class-name prefixes that scripts may load. */
public class ClassFilter {

    private final List<String> allowed = new ArrayList<>();

    /** Allows every class whose name is {@code prefix} or starts with {@code prefix + "."}/{@code "$"}. */
    public void allow(String prefix) {
        allowed.add(prefix);
    }

    /** Host/test hook: whether a script may load the named class. */
    public boolean isAllowed(String className) {
        for (String p : allowed) {
            if (className.equals(p) || className.startsWith(p + ".") || className.startsWith(p + "$")) {
                return true;
            }
        }
        return false;
    }

    /** Host/test hook: the allowed prefixes in order. */
    public List<String> getAllowed() {
        return Collections.unmodifiableList(allowed);
    }
}
