// Stand-in for KubeJS's ScriptType (dev.latvian.mods.kubejs.script): only what the Stamp Album mod uses.
package dev.latvian.mods.kubejs.script;

/** Which script side an event handler or binding belongs to. */
public enum ScriptType {
    STARTUP,
    SERVER,
    CLIENT
}
