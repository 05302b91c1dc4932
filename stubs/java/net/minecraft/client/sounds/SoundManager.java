// Stand-in for Minecraft's class of the same name (stubs/ stands in for the host): it plays nothing
// aloud; a started sound is active for trackLength ticks, then ends by itself.
package net.minecraft.client.sounds;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundSource;

public class SoundManager {
    /** Ticks that a started sound plays before it ends. */
    public int trackLength = 200;
    private final Map<SoundInstance, Integer> playing = new HashMap<>();
    private final Map<SoundSource, Float> volumes = new EnumMap<>(SoundSource.class);

    public void play(SoundInstance sound) {
        playing.put(sound, trackLength);
    }

    public void stop(SoundInstance sound) {
        playing.remove(sound);
    }

    public boolean isActive(SoundInstance sound) {
        return playing.containsKey(sound);
    }

    public void updateCategoryVolume(SoundSource source, float volume) {
        volumes.put(source, volume);
    }

    public float getVolume(SoundSource source) {
        return volumes.getOrDefault(source, 1.0F);
    }

    public void tick() {
        playing.replaceAll((sound, left) -> left - 1);
        playing.values().removeIf(left -> left <= 0);
    }
}
