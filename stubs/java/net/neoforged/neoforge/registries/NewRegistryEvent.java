// Stand-in for NeoForge's event of the same name (stubs/ stands in for the host): posted on the mod bus
// so that mods hand in the registries they create.
package net.neoforged.neoforge.registries;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Registry;
import net.neoforged.bus.api.Event;

public class NewRegistryEvent extends Event {
    private final List<Registry<?>> registries = new ArrayList<>();

    public void register(Registry<?> registry) {
        registries.add(registry);
    }

    public List<Registry<?>> getRegistries() {
        return registries;
    }
}
