/*
 * Adds delayed, biome-specific music for the peaks, grove, snowy slopes and cave biomes to the
 * vanilla music manager, with the timing rules held in ModState. Each tick, the TAIL hook reads
 * the player's biome. If ModState allows that biome and nothing is playing or waiting, it stores
 * the biome in pendingBiome and starts a ModState wait. On later ticks the HEAD hook counts that
 * wait down, and when it reaches zero with the player still in the same biome, it starts the
 * matching track. checkMusicEnded watches currentMusic for the change from playing to stopped and
 * reports a finished custom track to ModState, and leaving the world, losing the player or
 * switching to creative clears the pending request.
 */
package sydarex.enhancedbiomemusic.enhancedbiomemusicmod.mixin;

import java.util.function.Supplier;

import sydarex.enhancedbiomemusic.enhancedbiomemusicmod.BiomesSoundEvent.BiomesSoundEventOverworld;
import sydarex.enhancedbiomemusic.enhancedbiomemusicmod.ModState;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.MusicManager;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.Music;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(MusicManager.class)
public abstract class MusicManagerMixin {

    /**
     * The vanilla manager's current music instance; this code treats null as nothing playing.
     */
    @Shadow private SoundInstance currentMusic;
    @Shadow private int nextSongDelay;

    /**
     * Biome a wait was started for; a track only starts if the player is still in this biome when
     * the wait ends.
     */
    @Unique private ResourceKey<Biome> pendingBiome = null;
    /**
     * Biome whose custom track was last started, so checkMusicEnded knows which biome's track has
     * finished.
     */
    @Unique private ResourceKey<Biome> lastPlayedBiome = null;
    /**
     * Whether currentMusic was non-null at the previous check, used to detect the moment a track
     * stops.
     */
    @Unique private boolean wasPlaying = false;
    /**
     * True only between starting one of this class's tracks and seeing it stop, so vanilla tracks
     * that end do not update ModState.
     */
    @Unique private boolean isCustomMusic = false;

    @Shadow public abstract void startPlaying(Music music);

    @Unique
    private Holder<SoundEvent> getHolder(Supplier<SoundEvent> supplier) {
        return Holder.direct(supplier.get());
    }

    @Unique
    private void resetAllState() {
        // Clears the local tracking and cancels a running ModState wait; the ModState timers are
        // not touched here.
        pendingBiome = null;
        lastPlayedBiome = null;
        wasPlaying = false;
        isCustomMusic = false;
        if (ModState.isWaitingForMusic()) {
            ModState.resetWaiting();
        }
    }
    
    @Unique
    private void resetAllBlockTimers() {
        // Resets ModState's world-exit state first, then the local fields.
        ModState.resetOnWorldExit();
        resetAllState();
    }

    @Unique
    public void checkMusicEnded() {
        Minecraft client = Minecraft.getInstance();
        if (client.level == null || client.player == null) {
            return;
        }
        
        boolean isPlaying = currentMusic != null;
        
        // Acts once per stop: the previous check saw music, this one sees none, and a biome is
        // recorded.
        if (wasPlaying && !isPlaying && lastPlayedBiome != null) {
            // A non-custom track ended, so the biome is forgotten and the method returns early,
            // with wasPlaying already set to false.
            if (!isCustomMusic) {
                lastPlayedBiome = null;
                wasPlaying = false;
                return;
            }

            // A custom track ended, so every biome's self-block timer except this biome's is
            // reset, and then this biome's has-played flag is set.
            ModState.resetAllSelfTimersExcept(lastPlayedBiome);
            
            if (lastPlayedBiome == Biomes.FROZEN_PEAKS) {
                ModState.setHasPlayedFrozenPeaksMusic(true);
            } else if (lastPlayedBiome == Biomes.JAGGED_PEAKS) {
                ModState.setHasPlayedJaggedPeaksMusic(true);
            } else if (lastPlayedBiome == Biomes.STONY_PEAKS) {
                ModState.setHasPlayedStonyPeaksMusic(true);
            } else if (lastPlayedBiome == Biomes.DRIPSTONE_CAVES) {
                ModState.setHasPlayedCaveMusic(true);
            } else if (lastPlayedBiome == Biomes.SULFUR_CAVES) {
                ModState.setHasPlayedSulfurCavesMusic(true);
            } else if (lastPlayedBiome == Biomes.LUSH_CAVES) {
                ModState.setHasPlayedLushCavesMusic(true);
            } else if (lastPlayedBiome == Biomes.DEEP_DARK) {
                ModState.setHasPlayedDeepDarkMusic(true);
            } else if (lastPlayedBiome == Biomes.GROVE) {
                ModState.setHasPlayedGroveMusic(true);
            } else if (lastPlayedBiome == Biomes.SNOWY_SLOPES) {
                ModState.setHasPlayedSnowySlopesMusic(true);
            }
            
            isCustomMusic = false;
        }
        
        // Stored on each full pass so that the next call compares against this one.
        wasPlaying = isPlaying;
    }

    @Inject(method = "tick", at = @At("HEAD"))
    private void onTick(CallbackInfo ci) {
        Minecraft client = Minecraft.getInstance();
        
        // Timers advance on every tick, before any of the early returns below.
        ModState.tickTimers();
        
        if (client.level == null) {
            // Leaving the world while any timer is still positive resets ModState and stops the
            // current track; when all timers are at zero, only the local fields are cleared.
            if (ModState.getGlobalBlockTimer() > 0 || ModState.getStonyPeaksSelfBlockTimer() > 0 ||
                ModState.getJaggedPeaksSelfBlockTimer() > 0 || ModState.getFrozenPeaksSelfBlockTimer() > 0 ||
                ModState.getGroveDelayBlockTimer() > 0 || ModState.getSnowySlopesDelayBlockTimer() > 0 ||
                ModState.getCaveSelfBlockTimer() > 0 || ModState.getSulfurCavesSelfBlockTimer() > 0 ||
                ModState.getLushCavesSelfBlockTimer() > 0 || ModState.getDeepDarkSelfBlockTimer() > 0) {
                resetAllBlockTimers();
                if (currentMusic != null) {
                    client.getSoundManager().stop(currentMusic);
                    currentMusic = null;
                }
            }
            if (pendingBiome != null || lastPlayedBiome != null) {
                resetAllState();
            }
            return;
        }
        
        if (client.player == null) {
            if (pendingBiome != null || lastPlayedBiome != null) {
                resetAllState();
            }
            return;
        }
        
        // Пропускаем обработку для креативного режима
        if (client.player.isCreative()) {
            // In creative only a running wait is cancelled; the tracking of a playing track is
            // left as it is and resumes when the player leaves creative.
            if (ModState.isWaitingForMusic()) {
                ModState.resetWaiting();
                pendingBiome = null;
            }
            return;
        }
        
        // Runs before the wait handling, so a track that has just finished is reported to ModState
        // first.
        checkMusicEnded();
        
        if (ModState.isWaitingForMusic()) {
            // Counts one tick of a wait that afterTick started on an earlier tick; at zero the
            // wait is cleared whatever happens next.
            ModState.decrementWaitTicks();
            if (ModState.getWaitTicks() <= 0) {
                ModState.resetWaiting();
                
                ResourceKey<Biome> currentBiome = client.level.getBiome(client.player.blockPosition()).unwrapKey().orElse(null);
                
                // The player must still be in the biome the wait was started for; a null key never
                // matches, so nothing plays.
                if (pendingBiome != null && currentBiome != null && pendingBiome.equals(currentBiome)) {
                    Music customMusic = null;

                    // Each branch needs the biome's canPlay check and no global delay block; peaks
                    // use delays of 6000, caves 8400, deep dark 12000 to 24000, and grove and
                    // slopes 7200.
                    if (currentBiome == Biomes.JAGGED_PEAKS && ModState.canPlayJaggedPeaks()) {
                        if (!ModState.isGlobalDelayBlocked()) {
                            customMusic = new Music(getHolder(BiomesSoundEventOverworld.MUSIC_OVERWORLD_JAGGED_PEAKS), 6000, 6000, false);
                        }
                    } else if (currentBiome == Biomes.FROZEN_PEAKS && ModState.canPlayFrozenPeaks()) {
                        if (!ModState.isGlobalDelayBlocked()) {
                            customMusic = new Music(getHolder(BiomesSoundEventOverworld.MUSIC_OVERWORLD_FROZEN_PEAKS), 6000, 6000, false);
                        }
                    } else if (currentBiome == Biomes.STONY_PEAKS && ModState.canPlayStonyPeaks()) {
                        if (!ModState.isGlobalDelayBlocked()) {
                            customMusic = new Music(getHolder(BiomesSoundEventOverworld.MUSIC_OVERWORLD_STONY_PEAKS), 6000, 6000, false);
                        }
                    } else if (currentBiome == Biomes.DRIPSTONE_CAVES && ModState.canPlayCave()) {
                        if (!ModState.isGlobalDelayBlocked()) {
                            customMusic = new Music(getHolder(BiomesSoundEventOverworld.MUSIC_OVERWORLD_DRIPSTONE_CAVES), 8400, 8400, false);
                        }
                    } else if (currentBiome == Biomes.SULFUR_CAVES && ModState.canPlaySulfurCave()) {
                        if (!ModState.isGlobalDelayBlocked()) {
                            customMusic = new Music(getHolder(BiomesSoundEventOverworld.MUSIC_OVERWORLD_SULFUR_CAVES), 8400, 8400, false);
                        }
                    } else if (currentBiome == Biomes.LUSH_CAVES && ModState.canPlayLushCaves()) {
                        if (!ModState.isGlobalDelayBlocked()) {
                            customMusic = new Music(getHolder(BiomesSoundEventOverworld.MUSIC_OVERWORLD_LUSH_CAVES), 8400, 8400, false);
                        }
                    } else if (currentBiome == Biomes.DEEP_DARK && ModState.canPlayDeepDark()) {
                        if (!ModState.isGlobalDelayBlocked()) {
                            customMusic = new Music(getHolder(BiomesSoundEventOverworld.MUSIC_OVERWORLD_DEEP_DARK), 12000, 24000, false);
                        }
                    } else if (currentBiome == Biomes.GROVE && ModState.canPlayGrove()) {
                        if (!ModState.isGlobalDelayBlocked()) {
                            customMusic = new Music(getHolder(BiomesSoundEventOverworld.MUSIC_OVERWORLD_GROVE), 7200, 7200, false);
                        }
                    } else if (currentBiome == Biomes.SNOWY_SLOPES && ModState.canPlaySnowySlopes()) {
                        if (!ModState.isGlobalDelayBlocked()) {
                            customMusic = new Music(getHolder(BiomesSoundEventOverworld.MUSIC_OVERWORLD_SNOWY_SLOPES), 7200, 7200, false);
                        }
                    }
                    
                    // Starts only if nothing is playing yet; otherwise the request is dropped,
                    // since pendingBiome is cleared below in either case.
                    if (customMusic != null && currentMusic == null) {
                        startPlaying(customMusic);
                        // The biome is recorded here for checkMusicEnded and also in ModState, and
                        // wasPlaying is set at once so the next check sees this track as playing.
                        lastPlayedBiome = currentBiome;
                        ModState.setLastPlayedBiome(currentBiome);
                        wasPlaying = true;
                        isCustomMusic = true;
                    }
                }
                
                pendingBiome = null;
            }
        }
    }
    
    @Inject(method = "tick", at = @At("TAIL"))
    private void afterTick(CallbackInfo ci) {
        Minecraft client = Minecraft.getInstance();
        
        if (client.level == null || client.player == null) {
            if (pendingBiome != null || lastPlayedBiome != null) {
                resetAllState();
            }
            return;
        }
        
        // Пропускаем для креативного режима
        if (client.player.isCreative()) {
            if (ModState.isWaitingForMusic()) {
                ModState.resetWaiting();
                pendingBiome = null;
            }
            return;
        }
        
        ResourceKey<Biome> currentBiome = client.level.getBiome(client.player.blockPosition()).unwrapKey().orElse(null);
        int playerY = client.player.blockPosition().getY();
        
        if (currentBiome != null) {
            // Moving to another biome cancels the wait for the old one before a new wait can be
            // considered.
            if (pendingBiome != null && !pendingBiome.equals(currentBiome)) {
                if (ModState.isWaitingForMusic()) {
                    ModState.resetWaiting();
                }
                pendingBiome = null;
            }
            
            // At most one wait starts per tick, for the first matching biome; each needs no global
            // block, nothing playing and no wait already running.
            if (currentBiome == Biomes.JAGGED_PEAKS && ModState.canPlayJaggedPeaks()) {
                if (!ModState.isGlobalDelayBlocked() && currentMusic == null && !ModState.isWaitingForMusic()) {
                    pendingBiome = currentBiome;
                    // Peaks, grove and slopes pass the player's Y to ModState, while cave biomes
                    // start their wait without it.
                    ModState.startWaitingForJaggedPeaks(playerY);
                }
            } else if (currentBiome == Biomes.FROZEN_PEAKS && ModState.canPlayFrozenPeaks()) {
                if (!ModState.isGlobalDelayBlocked() && currentMusic == null && !ModState.isWaitingForMusic()) {
                    pendingBiome = currentBiome;
                    ModState.startWaitingForFrozenPeaks(playerY);
                }
            } else if (currentBiome == Biomes.STONY_PEAKS && ModState.canPlayStonyPeaks()) {
                if (!ModState.isGlobalDelayBlocked() && currentMusic == null && !ModState.isWaitingForMusic()) {
                    pendingBiome = currentBiome;
                    ModState.startWaitingForStonyPeaks(playerY);
                }
            } else if (currentBiome == Biomes.GROVE && ModState.canPlayGrove()) {
                // Grove and snowy slopes also require that their own delay block is clear.
                if (!ModState.isGlobalDelayBlocked() && !ModState.isGroveDelayBlocked() && currentMusic == null && !ModState.isWaitingForMusic()) {
                    pendingBiome = currentBiome;
                    ModState.startWaitingForGrove(playerY);
                }
            } else if (currentBiome == Biomes.SNOWY_SLOPES && ModState.canPlaySnowySlopes()) {
                if (!ModState.isGlobalDelayBlocked() && !ModState.isSnowySlopesDelayBlocked() && currentMusic == null && !ModState.isWaitingForMusic()) {
                    pendingBiome = currentBiome;
                    ModState.startWaitingForSnowySlopes(playerY);
                }
            } else if (currentBiome == Biomes.DRIPSTONE_CAVES && ModState.canPlayCave()) {
                if (!ModState.isGlobalDelayBlocked() && currentMusic == null && !ModState.isWaitingForMusic()) {
                    pendingBiome = currentBiome;
                    ModState.startWaitingForCave();
                }
            } else if (currentBiome == Biomes.SULFUR_CAVES && ModState.canPlaySulfurCave()) {
                if (!ModState.isGlobalDelayBlocked() && currentMusic == null && !ModState.isWaitingForMusic()) {
                    pendingBiome = currentBiome;
                    ModState.startWaitingForSulfurCave();
                }
            } else if (currentBiome == Biomes.LUSH_CAVES && ModState.canPlayLushCaves()) {
                if (!ModState.isGlobalDelayBlocked() && currentMusic == null && !ModState.isWaitingForMusic()) {
                    pendingBiome = currentBiome;
                    ModState.startWaitingForLushCaves();
                }
            } else if (currentBiome == Biomes.DEEP_DARK && ModState.canPlayDeepDark()) {
                if (!ModState.isGlobalDelayBlocked() && currentMusic == null && !ModState.isWaitingForMusic()) {
                    pendingBiome = currentBiome;
                    ModState.startWaitingForDeepDark();
                }
            }
        } else {
            // Biome without a key: any running wait is cancelled along with its pending biome.
            if (ModState.isWaitingForMusic()) {
                ModState.resetWaiting();
                pendingBiome = null;
            }
        }
    }
}
