// Stand-in for Minecraft's class of the same name (stubs/ stands in for the host): the mod only reads
// biome keys, so a biome holds nothing.
package net.minecraft.world.level.biome;

public class Biome {
}
