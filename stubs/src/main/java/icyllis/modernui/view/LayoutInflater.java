// Stand-in for Modern UI's LayoutInflater (icyllis.modernui.view): the Stamp Album mod only receives it.
package icyllis.modernui.view;

/** Passed to {@code Fragment.onCreateView}; the mod builds its views in code, so it has no members. */
public class LayoutInflater {
}
