// Stand-in for Minecraft's class of the same name (stubs/ stands in for the host): a plain music loop
// that the mod's mixins are woven into.
package net.minecraft.client.sounds;

import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.Music;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.biome.Biomes;

/**
 * Each tick asks the client for the situational music. With nothing playing it counts nextSongDelay
 * down and then starts that music; when a track ends, the next delay is drawn between the ended
 * track's minimum and maximum delay.
 */
public class MusicManager {
    private final Random random = new Random();
    private final Minecraft minecraft;
    public SoundInstance currentMusic;
    /** The Music that currentMusic was started from. */
    public Music playing;
    /** What getSituationalMusic gave on the last tick. */
    public Music situational;
    public int nextSongDelay = 100;
    public float currentGain = 1.0F;

    public MusicManager(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void tick() {
        Music music = situational = minecraft.getSituationalMusic();
        // The game's own pale garden is silent: there the music fades out and stops.
        boolean silent = minecraft.level != null && minecraft.player != null
            && minecraft.level.getBiome(minecraft.player.blockPosition()).is(Biomes.PALE_GARDEN);
        if (currentMusic != null && !fadePlaying(silent ? 0.0F : 1.0F)) {
            return;
        }
        if (currentMusic != null && !minecraft.getSoundManager().isActive(currentMusic)) {
            currentMusic = null;
            nextSongDelay = playing.minDelay() + random.nextInt(playing.maxDelay() - playing.minDelay() + 1);
        }
        if (currentMusic == null && nextSongDelay-- <= 0) {
            startPlaying(music);
        }
    }

    public void startPlaying(Music music) {
        playing = music;
        currentMusic = new SoundInstance(music.event().value().location());
        minecraft.getSoundManager().play(currentMusic);
    }

    public void stopPlaying() {
        if (currentMusic != null) {
            minecraft.getSoundManager().stop(currentMusic);
            currentMusic = null;
        }
    }

    /** Moves the gain a step toward volume; false once the music has faded out and stopped. */
    public boolean fadePlaying(float volume) {
        if (currentMusic == null) {
            return false;
        }
        if (currentGain != volume) {
            currentGain = currentGain < volume ? Math.min(volume, currentGain + 0.005F) : Math.max(volume, currentGain - 0.005F);
            if (currentGain <= 0.0F) {
                stopPlaying();
                return false;
            }
            minecraft.getSoundManager().updateCategoryVolume(SoundSource.MUSIC, currentGain);
        }
        return true;
    }
}
