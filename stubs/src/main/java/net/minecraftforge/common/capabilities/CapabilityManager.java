// Stand-in for Forge's CapabilityManager (net.minecraftforge.common.capabilities): hands out one Capability per type.
package net.minecraftforge.common.capabilities;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class CapabilityManager {
    private static final Map<String, Capability<?>> CAPABILITIES = new ConcurrentHashMap<>();

    private CapabilityManager() {
    }

    /** The same instance for every token of the same type, whether looked up before or after registration. */
    @SuppressWarnings("unchecked")
    public static <T> Capability<T> get(CapabilityToken<T> type) {
        return (Capability<T>) CAPABILITIES.computeIfAbsent(type.getType(), Capability::new);
    }

    static void register(Class<?> type) {
        CAPABILITIES.computeIfAbsent(type.getName(), Capability::new).markRegistered();
    }
}
