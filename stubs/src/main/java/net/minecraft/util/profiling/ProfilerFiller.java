// Stand-in for Minecraft's ProfilerFiller (net.minecraft.util.profiling): the mod only receives it in
// reload listeners and never calls it, so it has no methods here.
package net.minecraft.util.profiling;

public interface ProfilerFiller {
}
