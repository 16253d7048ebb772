// Stand-in for Modern UI's Context (icyllis.modernui.core): the Stamp Album mod only passes it to views.
package icyllis.modernui.core;

/** The environment views are created in; created by {@code MuiModApi} when a screen opens. */
public class Context {
}
