// Stand-in for KubeJS's EventResult (dev.latvian.mods.kubejs.event): only what the Stamp Album mod reads.
package dev.latvian.mods.kubejs.event;

/** Outcome of {@link EventHandler#post}: either every listener ran (pass) or one cancelled. */
public final class EventResult {

    /** Every listener ran without cancelling. */
    public static final EventResult PASS = new EventResult(false);
    /** A listener called {@link EventJS#cancel()}. */
    public static final EventResult INTERRUPT_FALSE = new EventResult(true);

    private final boolean canceled;

    private EventResult(boolean canceled) {
        this.canceled = canceled;
    }

    /** True when no listener cancelled the event. */
    public boolean pass() {
        return !canceled;
    }

    /** True when a listener cancelled the event. */
    public boolean isCanceled() {
        return canceled;
    }

    @Override
    public String toString() {
        return canceled ? "INTERRUPT_FALSE" : "PASS";
    }
}
