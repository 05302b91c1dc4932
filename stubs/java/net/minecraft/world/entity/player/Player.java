// Stand-in for Minecraft's class of the same name (stubs/ stands in for the host): only what the mod calls.
package net.minecraft.world.entity.player;

import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.GameType;

public class Player {
    private final MultiPlayerGameMode gameMode;
    private BlockPos position;

    public Player(BlockPos position, MultiPlayerGameMode gameMode) {
        this.position = position;
        this.gameMode = gameMode;
    }

    public BlockPos blockPosition() {
        return position;
    }

    public void setPos(BlockPos position) {
        this.position = position;
    }

    public boolean isCreative() {
        return gameMode.getPlayerMode() == GameType.CREATIVE;
    }
}
