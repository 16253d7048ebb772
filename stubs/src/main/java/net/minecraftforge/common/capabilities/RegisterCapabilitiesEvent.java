// Stand-in for Forge's RegisterCapabilitiesEvent (net.minecraftforge.common.capabilities): mod-bus event registering capability types.
package net.minecraftforge.common.capabilities;

import net.minecraftforge.eventbus.api.Event;

public class RegisterCapabilitiesEvent extends Event {
    public RegisterCapabilitiesEvent() {
    }

    public <T> void register(Class<T> type) {
        CapabilityManager.register(type);
    }
}
