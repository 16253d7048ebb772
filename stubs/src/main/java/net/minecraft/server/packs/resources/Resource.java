// Stand-in for Minecraft's Resource (net.minecraft.server.packs.resources): only what the Stamp Album
// mod calls. One file of a resource or data pack.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.InputStream;

public class Resource {
    private final String sourcePackId;
    private final IoSupplier<InputStream> streamSupplier;

    public Resource(String sourcePackId, IoSupplier<InputStream> streamSupplier) {
        this.sourcePackId = sourcePackId;
        this.streamSupplier = streamSupplier;
    }

    /** open: a new stream over the contents; the caller closes it. */
    public InputStream m_215507_() throws IOException {
        return streamSupplier.get();
    }

    @Override
    public String toString() {
        return "Resource[" + sourcePackId + "]";
    }
}
