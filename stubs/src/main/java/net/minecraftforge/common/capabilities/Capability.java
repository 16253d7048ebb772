// Stand-in for Forge's Capability (net.minecraftforge.common.capabilities): one instance per capability type.
package net.minecraftforge.common.capabilities;

public final class Capability<T> {
    private final String name;
    private volatile boolean registered;

    Capability(String name) {
        this.name = name;
    }

    /** The binary name of the capability's type. */
    public String getName() {
        return name;
    }

    /** True once the type was registered through {@link RegisterCapabilitiesEvent}. */
    public boolean isRegistered() {
        return registered;
    }

    void markRegistered() {
        registered = true;
    }

    @Override
    public String toString() {
        return "Capability[" + name + "]";
    }
}
