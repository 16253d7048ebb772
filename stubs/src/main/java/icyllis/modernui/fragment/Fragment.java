// Stand-in for Modern UI's Fragment (icyllis.modernui.fragment): only what the Stamp Album mod calls and
// overrides, plus the attach hook MuiModApi uses.
package icyllis.modernui.fragment;

import icyllis.modernui.core.Context;
import icyllis.modernui.util.DataSet;
import icyllis.modernui.view.LayoutInflater;
import icyllis.modernui.view.View;
import icyllis.modernui.view.ViewGroup;

/** A piece of UI that builds its view tree in {@link #onCreateView} and is told when it goes away. */
public class Fragment {

    private Context context;

    /** Builds this fragment's views; the default has none. */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, DataSet savedInstanceState) {
        return null;
    }

    /** Called once when the fragment is finished with (its screen closed). */
    public void onDestroy() {
    }

    /** The context the fragment is attached to; throws if it is not attached. */
    public final Context requireContext() {
        if (context == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to a context.");
        }
        return context;
    }

    /** Stand-in hook for Modern UI's fragment manager: attaches the fragment (called by MuiModApi). */
    public final void attach(Context context) {
        this.context = context;
    }
}
