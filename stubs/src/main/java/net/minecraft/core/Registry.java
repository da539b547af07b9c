// Stand-in for Minecraft's Registry: a named map of entries, one per registry key.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class Registry<T> {
    private static final Map<ResourceLocation, Registry<?>> ALL = new LinkedHashMap<>();

    private final Map<ResourceLocation, T> entries = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> keys = new java.util.IdentityHashMap<>();

    @SuppressWarnings("unchecked")
    public static <T> Registry<T> of(ResourceKey<? extends Registry<T>> key) {
        return (Registry<T>) ALL.computeIfAbsent(key.location(), k -> new Registry<>());
    }

    public static <T, V extends T> V register(Registry<T> registry, ResourceLocation id, V value) {
        // Additions are always accepted here; vanilla registries throw once frozen.
        registry.entries.put(id, value);
        registry.keys.put(value, id);
        return value;
    }

    public T get(ResourceLocation id) { return entries.get(id); }
    public ResourceLocation getKey(T value) { return keys.get(value); }
    public Map<ResourceLocation, T> entries() { return entries; }
}
