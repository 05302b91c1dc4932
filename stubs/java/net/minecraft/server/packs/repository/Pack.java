// Stand-in for Minecraft's class of the same name (stubs/ stands in for the host): a pack as it is
// offered to the player.
package net.minecraft.server.packs.repository;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public record Pack(Identifier id, Component title, PackSource source, boolean required, Position position) {

    public enum Position {
        TOP, BOTTOM
    }
}
