// Stand-in for LowDragLib's ResourceBorderTexture (com.lowdragmc.lowdraglib.gui.texture): only what the Stamp Album mod calls.
package com.lowdragmc.lowdraglib.gui.texture;

/**
 * A nine-slice image: the border keeps its size and the middle stretches. The image size and border
 * are kept; the stand-in draws the whole image stretched like {@link ResourceTexture}.
 */
public class ResourceBorderTexture extends ResourceTexture {
    public final int imageWidth, imageHeight, borderWidth, borderHeight;

    public ResourceBorderTexture(String imageLocation, int imageWidth, int imageHeight, int borderWidth, int borderHeight) {
        super(imageLocation);
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.borderWidth = borderWidth;
        this.borderHeight = borderHeight;
    }
}
