// Stand-in for Forge's RegisterKeyMappingsEvent (net.minecraftforge.client.event): mod-bus event collecting key mappings.
package net.minecraftforge.client.event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.eventbus.api.Event;

public class RegisterKeyMappingsEvent extends Event {
    private final List<KeyMapping> mappings = new ArrayList<>();

    public RegisterKeyMappingsEvent() {
    }

    public void register(KeyMapping mapping) {
        mappings.add(mapping);
    }

    /** Host hook: the mappings registered during the post. */
    public List<KeyMapping> getKeyMappings() {
        return Collections.unmodifiableList(mappings);
    }
}
