// Stand-in for Minecraft's class of the same name (stubs/ stands in for the host): only what the mod calls.
package net.minecraft.world.level;

public record ChunkPos(int x, int z) {
}
