// Stand-in for Minecraft's class of the same name (stubs/ stands in for the host): only what the mod
// and the stand-in loader call.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/** Entries by id, in the order they were registered. */
public class Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final boolean sync;
    private final Map<Identifier, T> entries = new LinkedHashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key, boolean sync) {
        this.key = key;
        this.sync = sync;
    }

    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    /** Whether the server sends this registry's contents to clients. */
    public boolean doesSync() {
        return sync;
    }

    public T register(Identifier id, T value) {
        if (entries.putIfAbsent(id, value) != null) {
            throw new IllegalStateException("Duplicate entry " + id + " in registry " + key.location());
        }
        return value;
    }

    public T getValue(Identifier id) {
        return entries.get(id);
    }

    public int size() {
        return entries.size();
    }
}
