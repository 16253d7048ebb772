// Stand-in for Minecraft's ResourceLocationException (net.minecraft): thrown by the stand-in
// ResourceLocation for a malformed id, as the real one is.
package net.minecraft;

public class ResourceLocationException extends RuntimeException {
    public ResourceLocationException(String message) {
        super(message);
    }
}
