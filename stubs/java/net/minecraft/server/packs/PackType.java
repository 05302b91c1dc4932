// Stand-in for Minecraft's class of the same name (stubs/ stands in for the host).
package net.minecraft.server.packs;

public enum PackType {
    CLIENT_RESOURCES, SERVER_DATA
}
