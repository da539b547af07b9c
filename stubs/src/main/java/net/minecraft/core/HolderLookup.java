// Stand-in for Minecraft's HolderLookup: only the Provider type is passed around.
package net.minecraft.core;

public interface HolderLookup {
    interface Provider { }
}
