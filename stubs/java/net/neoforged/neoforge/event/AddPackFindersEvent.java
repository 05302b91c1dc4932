// Stand-in for NeoForge's event of the same name (stubs/ stands in for the host): posted on the mod bus
// once for client resources and once for server data; it keeps the packs offered for its pack type.
package net.neoforged.neoforge.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackSource;
import net.neoforged.bus.api.Event;

public class AddPackFindersEvent extends Event {
    private final PackType packType;
    private final List<Pack> packs = new ArrayList<>();

    public AddPackFindersEvent(PackType packType) {
        this.packType = packType;
    }

    public PackType getPackType() {
        return packType;
    }

    /** Offers the mod's folder at packLocation's path as a pack, if it is for this event's pack type. */
    public void addPackFinders(Identifier packLocation, PackType packType, Component packNameDisplay, PackSource packSource,
                               boolean alwaysActive, Pack.Position packPosition) {
        if (packType == this.packType) {
            packs.add(new Pack(packLocation, packNameDisplay, packSource, alwaysActive, packPosition));
        }
    }

    public List<Pack> getPacks() {
        return packs;
    }
}
