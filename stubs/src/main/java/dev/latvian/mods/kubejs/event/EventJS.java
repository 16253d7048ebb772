// Stand-in for KubeJS's EventJS (dev.latvian.mods.kubejs.event): base of the Stamp Album mod's script events.
package dev.latvian.mods.kubejs.event;

/** An event object handed to script listeners. */
public class EventJS {

    /**
     * Called by a listener to stop the event: no later listener runs and, on a handler with a result,
     * {@link EventHandler#post} reports it as cancelled. Never returns (throws {@link EventExit}).
     */
    public Object cancel() {
        throw new EventExit(EventResult.INTERRUPT_FALSE);
    }
}
