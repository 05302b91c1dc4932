/*
 * Turns music down while the player stands in the pale garden biome and back up after leaving, by
 * hooking three MusicManager methods. Each tick, onTick compares the biome at the player's block
 * with the state from the last tick. On entry it saves the current gain and lowers it by 0.008 per
 * tick to 0.06. On exit it raises it by 0.01 per tick back to the saved gain. While inside, the
 * fadePlaying and stopPlaying hooks hold music at the 0.03 floor instead of letting it end, and
 * ModState is told whether the player is inside.
 */
package sydarex.enhancedbiomemusic.enhancedbiomemusicmod.mixin;

import sydarex.enhancedbiomemusic.enhancedbiomemusicmod.ModState;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.MusicManager;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.Music;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(MusicManager.class)
public abstract class PaleGardenMusicMixin {
    @Shadow private SoundInstance currentMusic;
    @Shadow private float currentGain;
    @Shadow private int nextSongDelay;
    @Shadow private Minecraft minecraft;

    @Unique private static final float PALE_GARDEN_TARGET_VOLUME = 0.06f;
    @Unique private static final float MINIMUM_VOLUME = 0.03f;

    /**
     * Gain to return to after leaving, taken at the last entry that was not made during an
     * unfinished fade back up.
     */
    @Unique private float originalVolume = 1.0f;
    @Unique private boolean wasInPaleGarden = false;
    @Unique private boolean isFading = false;

    @Shadow public abstract void startPlaying(Music music);
    @Shadow private void stopPlaying() {}

    @Inject(method = "tick", at = @At("HEAD"))
    private void onTick(CallbackInfo ci) {
        if (minecraft.level != null && minecraft.player != null) {
            ResourceKey<Biome> currentBiome = minecraft.level.getBiome(minecraft.player.blockPosition()).unwrapKey().orElse(null);
            // A biome with no key gives null, which counts as outside the pale garden.
            boolean isInPaleGarden = (currentBiome == Biomes.PALE_GARDEN);

            if (isInPaleGarden) {
                if (!wasInPaleGarden) {
                    // The gain at the moment of entry becomes the target for fading back up on
                    // exit, unless the fade back up from the last exit is still under way.
                    if (!isFading) originalVolume = this.currentGain;
                    isFading = true;
                    wasInPaleGarden = true;
                    ModState.setPaleGardenActive(true);
                }



                // From gain 1.0 the downward fade takes 118 ticks, since (1.0 - 0.06) / 0.008 =
                // 117.5, and the last step snaps to exactly 0.06.
                if (isFading) {
                    float fadeSpeed = 0.008f;
                    float newVolume = this.currentGain - fadeSpeed;

                    if (newVolume <= PALE_GARDEN_TARGET_VOLUME) {
                        newVolume = PALE_GARDEN_TARGET_VOLUME;
                        isFading = false;
                    }

                    updateMusicVolume(Math.max(newVolume, MINIMUM_VOLUME));
                } else if (this.currentGain > PALE_GARDEN_TARGET_VOLUME) {
                    updateMusicVolume(PALE_GARDEN_TARGET_VOLUME);
                } else if (this.currentGain < MINIMUM_VOLUME) {
                    updateMusicVolume(MINIMUM_VOLUME);
                }

            } else {
                if (wasInPaleGarden) {

                    isFading = true;
                    wasInPaleGarden = false;
                    ModState.setPaleGardenActive(false);
                }

                // The upward fade ends when it reaches originalVolume, so from 0.06 back to 1.0 it
                // takes 94 ticks; the 1.0 cap keeps the gain in range.
                if (isFading) {
                    float fadeSpeed = 0.01f;
                    float newVolume = this.currentGain + fadeSpeed;

                    if (newVolume >= originalVolume) {
                        newVolume = originalVolume;
                        isFading = false;
                    }

                    updateMusicVolume(Math.min(newVolume, 1.0f));
                }
            }
        }
    }

    /**
     * Writes the shadowed gain and the music category volume together, so the next tick's fade
     * steps start from the value just applied.
     */
    @Unique
    private void updateMusicVolume(float volume) {
        // This floor means no gain set through this method is ever below 0.03.
        float clampedVolume = Math.max(volume, MINIMUM_VOLUME);
        this.currentGain = clampedVolume;
        this.minecraft.getSoundManager().updateCategoryVolume(SoundSource.MUSIC, clampedVolume);
    }

    @Inject(method = "fadePlaying", at = @At("HEAD"), cancellable = true)
    private void onFadePlaying(float volume, CallbackInfoReturnable<Boolean> cir) {
        if (minecraft.level != null && minecraft.player != null) {
            ResourceKey<Biome> currentBiome = minecraft.level.getBiome(minecraft.player.blockPosition()).unwrapKey().orElse(null);



            // Near-silent music in the pale garden, for example at gain 0.03, is held at the floor
            // and the fade call is answered with true without running the original method.
            if (currentBiome == Biomes.PALE_GARDEN && this.currentGain <= 0.04f) {
                updateMusicVolume(MINIMUM_VOLUME);
                cir.setReturnValue(true);
                return;
            }
        }
    }


    @Inject(method = "stopPlaying", at = @At("HEAD"), cancellable = true)
    private void onStopPlaying(CallbackInfo ci) {
        if (minecraft.level != null && minecraft.player != null) {
            ResourceKey<Biome> currentBiome = minecraft.level.getBiome(minecraft.player.blockPosition()).unwrapKey().orElse(null);

            // Inside the pale garden, the stop request is cancelled and music keeps playing at the
            // floor volume.
            if (currentBiome == Biomes.PALE_GARDEN) {
                updateMusicVolume(MINIMUM_VOLUME);
                ci.cancel();
                return;
            }
        }
    }
}
