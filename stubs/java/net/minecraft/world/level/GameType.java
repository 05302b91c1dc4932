// Stand-in for Minecraft's class of the same name (stubs/ stands in for the host).
package net.minecraft.world.level;

public enum GameType {
    SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR
}
