// Stand-in for KubeJS's EventExit (dev.latvian.mods.kubejs.event): how EventJS.cancel() leaves a listener.
package dev.latvian.mods.kubejs.event;

/** Thrown by {@link EventJS#cancel()} and caught by {@link EventHandler#post}. */
public class EventExit extends RuntimeException {

    public final EventResult result;

    public EventExit(EventResult result) {
        super("Event exited with " + result, null, false, false);
        this.result = result;
    }
}
