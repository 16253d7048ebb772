// Stand-in for Modern UI's ScreenCallback (icyllis.modernui.mc): only the methods the Stamp Album mod overrides.
package icyllis.modernui.mc;

/** Lets the opener of a Modern UI screen choose how the screen behaves. */
public interface ScreenCallback {

    default boolean isPauseScreen() {
        return true;
    }

    default boolean hasDefaultBackground() {
        return true;
    }

    default boolean shouldBlurBackground() {
        return true;
    }
}
