// Stand-in for Minecraft's IoSupplier (net.minecraft.server.packs.resources): opens a resource's
// contents; what a stand-in Resource is built from.
package net.minecraft.server.packs.resources;

import java.io.IOException;

@FunctionalInterface
public interface IoSupplier<T> {
    T get() throws IOException;
}
