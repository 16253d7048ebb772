// Stand-in for Modern UI's MuiModApi (icyllis.modernui.mc): only what the Stamp Album mod calls.
package icyllis.modernui.mc;

import icyllis.modernui.core.Context;
import icyllis.modernui.fragment.Fragment;
import icyllis.modernui.view.LayoutInflater;
import icyllis.modernui.view.View;
import net.minecraft.client.Minecraft;

/** Entry point for opening Modern UI screens from a Minecraft client. */
public final class MuiModApi {

    private MuiModApi() {
    }

    /**
     * Opens {@code fragment} as the current screen; a fragment that implements
     * {@link ScreenCallback} is its own callback.
     */
    public static void openScreen(Fragment fragment) {
        openScreen(fragment, fragment instanceof ScreenCallback callback ? callback : null);
    }

    /**
     * Attaches the fragment, builds its view tree ({@code onCreateView}), makes a
     * {@link FragmentScreen} of it the client's current screen and lays the views out.
     */
    public static void openScreen(Fragment fragment, ScreenCallback callback) {
        Context context = new Context();
        fragment.attach(context);
        View root = fragment.onCreateView(new LayoutInflater(), null, null);
        FragmentScreen screen = new FragmentScreen(fragment, root, callback);
        Minecraft.m_91087_().m_91152_(screen);
        screen.layoutViews();
    }
}
