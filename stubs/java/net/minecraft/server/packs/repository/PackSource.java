// Stand-in for Minecraft's class of the same name (stubs/ stands in for the host): only what the mod calls.
package net.minecraft.server.packs.repository;

public enum PackSource {
    BUILT_IN
}
