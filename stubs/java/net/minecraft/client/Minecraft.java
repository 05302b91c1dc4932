// Stand-in for Minecraft's class of the same name (stubs/ stands in for the host): the client that the
// mod's mixins are woven into.
package net.minecraft.client;

import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.sounds.MusicManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.Music;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class Minecraft {
    private static Minecraft instance;

    /** The world the player is in, or null in the menu. */
    public Level level;
    public Player player;
    public MultiPlayerGameMode gameMode;
    private final SoundManager soundManager = new SoundManager();
    private final MusicManager musicManager;

    public Minecraft() {
        instance = this;
        musicManager = new MusicManager(this);
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public MusicManager getMusicManager() {
        return musicManager;
    }

    /** The game's own choice: its game music in a world, its menu music without one. */
    public Music getSituationalMusic() {
        if (level == null) {
            return new Music(music("music.menu"), 20, 600, true);
        }
        return new Music(music("music.game"), 12000, 24000, false);
    }

    private static Holder<SoundEvent> music(String path) {
        return Holder.direct(SoundEvent.createVariableRangeEvent(Identifier.withDefaultNamespace(path)));
    }

    /** One client tick, 20 a second. */
    public void tick() {
        musicManager.tick();
        soundManager.tick();
    }
}
