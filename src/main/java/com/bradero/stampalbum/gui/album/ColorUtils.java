/*
 * Static helpers that shift an ARGB colour per channel toward white or black, keeping alpha
 * unchanged.
 */
package com.bradero.stampalbum.gui.album;

public final class ColorUtils {
    private ColorUtils() {}

    /**
     * Moves each RGB channel that fraction of its distance to 255: a channel of 100 at factor 0.5
     * becomes 100 + 155 * 0.5 = 177. A factor above 1 stops at 255.
     */
    public static int brighten(int color, float factor) {
        int a = (color >> 24) & 0xFF;
        int r = Math.min(255, (int) (((color >> 16) & 0xFF) + (255 - ((color >> 16) & 0xFF)) * factor));
        int g = Math.min(255, (int) (((color >> 8) & 0xFF) + (255 - ((color >> 8) & 0xFF)) * factor));
        int b = Math.min(255, (int) (((color) & 0xFF) + (255 - ((color) & 0xFF)) * factor));
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    /**
     * Scales each RGB channel by 1 - factor: 200 at 0.25 becomes 150. A factor above 1 stops at 0.
     */
    public static int darken(int color, float factor) {
        int a = (color >> 24) & 0xFF;
        int r = Math.max(0, (int) (((color >> 16) & 0xFF) * (1 - factor)));
        int g = Math.max(0, (int) (((color >> 8) & 0xFF) * (1 - factor)));
        int b = Math.max(0, (int) (((color) & 0xFF) * (1 - factor)));
        return (a << 24) | (r << 16) | (g << 8) | b;
    }
}
