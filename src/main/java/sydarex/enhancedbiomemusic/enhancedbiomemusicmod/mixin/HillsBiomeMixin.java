/*
 * Replaces vanilla situational music in the Overworld for a fixed set of surface biomes, choosing
 * between each biome's normal track, a hill track and a mountain-hill track. The handler runs at
 * the head of getSituationalMusic. When it sets a return value, the vanilla choice is skipped;
 * when it returns without one, vanilla logic runs unchanged. Hill status comes from sampling
 * surface heights across nearby chunks, and that result is cached per chunk behind a call-count
 * cooldown, while the scan for peak biomes runs on every call that reaches it. Each Music object
 * is built lazily from the biome sound suppliers on first use and kept in a field, so later calls
 * return the same object.
 */
package sydarex.enhancedbiomemusic.enhancedbiomemusicmod.mixin;

import java.util.function.Supplier;

import sydarex.enhancedbiomemusic.enhancedbiomemusicmod.BiomesSoundEvent.BiomesSoundEventOverworld;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.Music;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.levelgen.Heightmap;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Mixes into the client Minecraft class, so every field below becomes state held on the Minecraft
 * instance and carries over from one call of getSituationalMusic to the next.
 */
@Mixin(Minecraft.class)
public class HillsBiomeMixin {
    /**
     * Number of calls that reuse the cached terrain result before heights are sampled again. With
     * 40, the first call in a chunk samples, the next 40 calls count the cooldown down from 40 to
     * 0, and the 42nd call samples again.
     */
    @Unique private static final int COOLDOWN_MAX = 40;
    /**
     * The tallest sampled surface must reach at least this Y for the area to count as a hill.
     */
    private static final int HILLS_MIN_HEIGHT = 96;
    /**
     * Minimum gap, in blocks, between the highest and lowest sampled surface heights for the area
     * to count as a hill.
     */
    private static final int HILL_RANGE = 15;
    private static final int MOUNTAIN_CHECK_RADIUS = 32;

    /**
     * Hill tracks, used by playHillMusic when no peak biome is nearby; each stays null until first
     * needed.
     */
    @Unique private Music forestHillsMusic = null;
    @Unique private Music darkForestHillsMusic = null;
    @Unique private Music birchForestHillsMusic = null;
    @Unique private Music oldBirchForestHillsMusic = null;
    @Unique private Music plainsHillsMusic = null;
    @Unique private Music savannaHillsMusic = null;
    @Unique private Music taigaHillsMusic = null;
    @Unique private Music oldGrowthPineTaigaHillsMusic = null;
    @Unique private Music sparseJungleHillsMusic = null;
    @Unique private Music stonyShoreHillsMusic = null;
    @Unique private Music bambooJungleHillsMusic = null;
    @Unique private Music jungleHillsMusic = null;

    /**
     * Mountain-hill tracks, used when hasMountainPeaksNearby finds a peak biome;
     * mountainSavannaPlateauMusic is set by the handler itself rather than by playHillMusic.
     */
    @Unique private Music mountainOldBirchForestHillsMusic = null;
    @Unique private Music mountainBirchForestHillsMusic = null;
    @Unique private Music mountainForestHillsMusic = null;
    @Unique private Music mountainOldGrowthPineTaigaHillsMusic = null;
    @Unique private Music mountainTaigaHillsMusic = null;
    @Unique private Music mountainBambooJungleHillsMusic = null;
    @Unique private Music mountainJungleHillsMusic = null;
    @Unique private Music mountainSparseJungleHillsMusic = null;
    @Unique private Music mountainPlainsHillsMusic = null;
    @Unique private Music mountainSavannaPlateauMusic = null;
    @Unique private Music mountainSavannaHillsMusic = null;

    /**
     * Normal tracks, used by playNormalMusic when the cached terrain verdict is not a hill.
     */
    @Unique private Music forestMusic = null;
    @Unique private Music darkForestMusic = null;
    @Unique private Music birchForestMusic = null;
    @Unique private Music oldBirchForestMusic = null;
    @Unique private Music plainsMusic = null;
    @Unique private Music savannaMusic = null;
    @Unique private Music taigaMusic = null;
    @Unique private Music oldGrowthPineTaigaMusic = null;
    @Unique private Music sparseJungleMusic = null;
    @Unique private Music stonyShoreMusic = null;
    @Unique private Music bambooJungleMusic = null;
    @Unique private Music jungleMusic = null;

    /**
     * Chunk the cached terrain verdict belongs to; null until the first qualifying call, and a
     * change of chunk discards the cache.
     */
    @Unique private ChunkPos lastCheckChunkPos = null;
    /**
     * Cached terrain verdict: 1 means hill and 0 means not a hill; it is reset to 0 whenever the
     * chunk changes.
     */
    @Unique private int lastTerrainType = 0;
    /**
     * Calls left before the next height sample; 0 forces a sample on the next qualifying call.
     */
    @Unique private int cooldown = 0;

    /**
     * Wraps the supplied sound event in a direct holder, so the Music carries the event itself
     * rather than a registry reference. The supplier is invoked on every call, but callers only
     * reach this while their cached field is still null.
     */
    @Unique private Holder<SoundEvent> getHolder(Supplier<SoundEvent> supplier) {
        return Holder.direct(supplier.get());
    }

    /**
     * Runs before the vanilla body, and cancellable lets setReturnValue end getSituationalMusic
     * with the chosen track. A plain return leaves vanilla selection in charge. That happens when
     * there is no level or player, in the End or Nether, for biomes without a key, and for biomes
     * outside the target list.
     */
    @Inject(method = "getSituationalMusic", at = @At("HEAD"), cancellable = true)
    private void overrideHillsBiomeMusic(CallbackInfoReturnable<Music> cir) {
        // The double cast is the usual Mixin idiom, since the mixin class is not a Minecraft
        // subtype at compile time but this is the Minecraft instance at runtime.
        Minecraft client = (Minecraft) (Object) this;
        Level level = client.level;
        // Both are null while no world is loaded, and the checks below dereference them.
        if (level == null || client.player == null) return;

        ResourceKey<Level> currentDimension = level.dimension();
        // Only the End and the Nether are excluded, so any other dimension continues into the
        // biome checks.
        if (currentDimension == Level.END || currentDimension == Level.NETHER) {
            return;
        }

        // unwrapKey is empty for a biome held directly without a key, which leaves biomeKey null
        // and defers to vanilla. The second test reads the string form of the key's registry id,
        // not the biome id, and requires it to contain minecraft.
        ResourceKey<Biome> biomeKey = client.level.getBiome(client.player.blockPosition()).unwrapKey().orElse(null);
        if (biomeKey == null || !biomeKey.registry().toString().contains("minecraft")) return;

        // The position and biome holder are fetched again here; this holder is the one matched
        // against the Biomes keys below.
        BlockPos playerPos = client.player.blockPosition();
        Holder<Biome> biome = level.getBiome(playerPos);

        // Проверяем особенно для savanna_plateau
        if (biome.is(Biomes.SAVANNA_PLATEAU)) {
            // Savanna plateau is not in the target list, so it is handled first. Near a peak biome
            // it gets mountain plateau music with no height sampling or cooldown; otherwise the
            // isTarget check below returns and vanilla music plays.
            boolean hasMountainNearby = hasMountainPeaksNearby(level, playerPos);
            if (hasMountainNearby) {
                if (mountainSavannaPlateauMusic == null) {
                    // Equal minimum and maximum delays of 7200 give a fixed gap, and false means
                    // this track does not cut off music that is already playing.
                    mountainSavannaPlateauMusic = new Music(getHolder(BiomesSoundEventOverworld.MUSIC_OVERWORLD_MOUNTAIN_SAVANNA_PLATEAU), 7200, 7200, false);
                }
                cir.setReturnValue(mountainSavannaPlateauMusic);
                return;
            }
        }

        // Each of these thirteen biomes has a branch in both playNormalMusic and playHillMusic, so
        // once past this check a return value is always set.
        boolean isTarget = biome.is(Biomes.FOREST) || biome.is(Biomes.DARK_FOREST) ||
                biome.is(Biomes.BIRCH_FOREST) || biome.is(Biomes.OLD_GROWTH_BIRCH_FOREST) ||
                biome.is(Biomes.PLAINS) || biome.is(Biomes.SAVANNA) || biome.is(Biomes.TAIGA) ||
                biome.is(Biomes.OLD_GROWTH_PINE_TAIGA) || biome.is(Biomes.OLD_GROWTH_SPRUCE_TAIGA) ||
                biome.is(Biomes.SPARSE_JUNGLE) || biome.is(Biomes.STONY_SHORE) ||
                biome.is(Biomes.BAMBOO_JUNGLE) || biome.is(Biomes.JUNGLE);
        if (!isTarget) return;

        // Shifting right by 4 divides by 16, rounding toward negative infinity, so block x = -1
        // falls in chunk -1 and x = 15 in chunk 0.
        ChunkPos currentChunkPos = new ChunkPos(playerPos.getX() >> 4, playerPos.getZ() >> 4);
        // Entering a different chunk drops the cached verdict and zeroes the cooldown, so the area
        // is sampled on this same call instead of reusing the old chunk's result.
        if (lastCheckChunkPos == null || !lastCheckChunkPos.equals(currentChunkPos)) {
            lastTerrainType = 0;
            cooldown = 0;
            lastCheckChunkPos = currentChunkPos;
        }

        // During the cooldown the stored verdict picks the track, but playHillMusic still rescans
        // for peak biomes on every call, so only the height test is cached.
        if (cooldown > 0) {
            cooldown--;
            if (lastTerrainType == 1) {
                playHillMusic(cir, biome, level, playerPos);
            } else {
                playNormalMusic(cir, biome);
            }
            return;
        }

        // The cooldown is reset before sampling, so the 40 calls that follow in this chunk take
        // the cached branch above.
        cooldown = COOLDOWN_MAX;
        boolean isHill = isHillTerrainOptimized(level, playerPos);
        if (isHill) {
            lastTerrainType = 1;
            playHillMusic(cir, biome, level, playerPos);
        } else {
            lastTerrainType = 0;
            playNormalMusic(cir, biome);
        }
    }

    /**
     * Sets the biome's normal track with a minimum delay of 12000 and a maximum of 24000, against
     * the fixed 7200 of the hill tracks. Dark forest is tested before forest, and old-growth pine
     * and old-growth spruce taiga share one track. If no branch matches, nothing is set and
     * vanilla selection runs.
     */
    @Unique
    private void playNormalMusic(CallbackInfoReturnable<Music> cir, Holder<Biome> biome) {
        if (biome.is(Biomes.DARK_FOREST)) {
            if (darkForestMusic == null) {
                darkForestMusic = new Music(getHolder(BiomesSoundEventOverworld.MUSIC_OVERWORLD_DARK_FOREST), 12000, 24000, false);
            }
            cir.setReturnValue(darkForestMusic);
        } else if (biome.is(Biomes.FOREST)) {
            if (forestMusic == null) {
                forestMusic = new Music(getHolder(BiomesSoundEventOverworld.MUSIC_OVERWORLD_FOREST), 12000, 24000, false);
            }
            cir.setReturnValue(forestMusic);
        } else if (biome.is(Biomes.BIRCH_FOREST)) {
            if (birchForestMusic == null) {
                birchForestMusic = new Music(getHolder(BiomesSoundEventOverworld.MUSIC_OVERWORLD_BIRCH_FOREST), 12000, 24000, false);
            }
            cir.setReturnValue(birchForestMusic);
        } else if (biome.is(Biomes.OLD_GROWTH_BIRCH_FOREST)) {
            if (oldBirchForestMusic == null) {
                oldBirchForestMusic = new Music(getHolder(BiomesSoundEventOverworld.MUSIC_OVERWORLD_OLD_GROWTH_BIRCH_FOREST), 12000, 24000, false);
            }
            cir.setReturnValue(oldBirchForestMusic);
        } else if (biome.is(Biomes.PLAINS)) {
            if (plainsMusic == null) {
                plainsMusic = new Music(getHolder(BiomesSoundEventOverworld.MUSIC_OVERWORLD_PLAINS), 12000, 24000, false);
            }
            cir.setReturnValue(plainsMusic);
        } else if (biome.is(Biomes.SAVANNA)) {
            if (savannaMusic == null) {
                savannaMusic = new Music(getHolder(BiomesSoundEventOverworld.MUSIC_OVERWORLD_SAVANNA), 12000, 24000, false);
            }
            cir.setReturnValue(savannaMusic);
        } else if (biome.is(Biomes.SAVANNA_PLATEAU)) {
            if (savannaMusic == null) {
                savannaMusic = new Music(getHolder(BiomesSoundEventOverworld.MUSIC_OVERWORLD_SAVANNA_PLATEAU), 12000, 24000, false);
            }
            cir.setReturnValue(savannaMusic);
        } else if (biome.is(Biomes.TAIGA)) {
            if (taigaMusic == null) {
                taigaMusic = new Music(getHolder(BiomesSoundEventOverworld.MUSIC_OVERWORLD_TAIGA), 12000, 24000, false);
            }
            cir.setReturnValue(taigaMusic);
        } else if (biome.is(Biomes.OLD_GROWTH_PINE_TAIGA) || biome.is(Biomes.OLD_GROWTH_SPRUCE_TAIGA)) {
            if (oldGrowthPineTaigaMusic == null) {
                oldGrowthPineTaigaMusic = new Music(getHolder(BiomesSoundEventOverworld.MUSIC_OVERWORLD_OLD_GROWTH_PINE_TAIGA), 12000, 24000, false);
            }
            cir.setReturnValue(oldGrowthPineTaigaMusic);
        } else if (biome.is(Biomes.SPARSE_JUNGLE)) {
            if (sparseJungleMusic == null) {
                sparseJungleMusic = new Music(getHolder(BiomesSoundEventOverworld.MUSIC_OVERWORLD_SPARSE_JUNGLE), 12000, 24000, false);
            }
            cir.setReturnValue(sparseJungleMusic);
        } else if (biome.is(Biomes.STONY_SHORE)) {
            if (stonyShoreMusic == null) {
                stonyShoreMusic = new Music(getHolder(BiomesSoundEventOverworld.MUSIC_OVERWORLD_STONY_SHORE), 12000, 24000, false);
            }
            cir.setReturnValue(stonyShoreMusic);
        } else if (biome.is(Biomes.BAMBOO_JUNGLE)) {
            if (bambooJungleMusic == null) {
                bambooJungleMusic = new Music(getHolder(BiomesSoundEventOverworld.MUSIC_OVERWORLD_BAMBOO_JUNGLE), 12000, 24000, false);
            }
            cir.setReturnValue(bambooJungleMusic);
        } else if (biome.is(Biomes.JUNGLE)) {
            if (jungleMusic == null) {
                jungleMusic = new Music(getHolder(BiomesSoundEventOverworld.MUSIC_OVERWORLD_JUNGLE), 12000, 24000, false);
            }
            cir.setReturnValue(jungleMusic);
        }
    }

    /**
     * Sets a hill track, picking the mountain variant when a peak biome lies within the scanned
     * chunks. The peak scan runs first for every biome, including dark forest and stony shore,
     * whose branches have no mountain variant and ignore the flag. Every track here uses a fixed
     * delay of 7200.
     */
    @Unique
    private void playHillMusic(CallbackInfoReturnable<Music> cir, Holder<Biome> biome, Level level, BlockPos center) {
        boolean hasMountainNearby = hasMountainPeaksNearby(level, center);
        if (biome.is(Biomes.DARK_FOREST)) {
            if (darkForestHillsMusic == null) {
                darkForestHillsMusic = new Music(getHolder(BiomesSoundEventOverworld.MUSIC_OVERWORLD_DARK_FOREST_HILLS), 7200, 7200, false);
            }
            cir.setReturnValue(darkForestHillsMusic);
        } else if (biome.is(Biomes.FOREST)) {
            if (hasMountainNearby) {
                if (mountainForestHillsMusic == null) {
                    mountainForestHillsMusic = new Music(getHolder(BiomesSoundEventOverworld.MUSIC_OVERWORLD_MOUNTAIN_FOREST_HILLS), 7200, 7200, false);
                }
                cir.setReturnValue(mountainForestHillsMusic);
            } else {
                if (forestHillsMusic == null) {
                    forestHillsMusic = new Music(getHolder(BiomesSoundEventOverworld.MUSIC_OVERWORLD_FOREST_HILLS), 7200, 7200, false);
                }
                cir.setReturnValue(forestHillsMusic);
            }
        } else if (biome.is(Biomes.BIRCH_FOREST)) {
            if (hasMountainNearby) {
                if (mountainBirchForestHillsMusic == null) {
                    mountainBirchForestHillsMusic = new Music(getHolder(BiomesSoundEventOverworld.MUSIC_OVERWORLD_MOUNTAIN_BIRCH_FOREST_HILLS), 7200, 7200, false);
                }
                cir.setReturnValue(mountainBirchForestHillsMusic);
            } else {
                if (birchForestHillsMusic == null) {
                    birchForestHillsMusic = new Music(getHolder(BiomesSoundEventOverworld.MUSIC_OVERWORLD_BIRCH_FOREST_HILLS), 7200, 7200, false);
                }
                cir.setReturnValue(birchForestHillsMusic);
            }
        } else if (biome.is(Biomes.OLD_GROWTH_BIRCH_FOREST)) {
            if (hasMountainNearby) {
                if (mountainOldBirchForestHillsMusic == null) {
                    mountainOldBirchForestHillsMusic = new Music(getHolder(BiomesSoundEventOverworld.MUSIC_OVERWORLD_MOUNTAIN_OLD_GROWTH_BIRCH_FOREST_HILLS), 7200, 7200, false);
                }
                cir.setReturnValue(mountainOldBirchForestHillsMusic);
            } else {
                if (oldBirchForestHillsMusic == null) {
                    oldBirchForestHillsMusic = new Music(getHolder(BiomesSoundEventOverworld.MUSIC_OVERWORLD_OLD_GROWTH_BIRCH_FOREST_HILLS), 7200, 7200, false);
                }
                cir.setReturnValue(oldBirchForestHillsMusic);
            }
        } else if (biome.is(Biomes.PLAINS)) {
            if (hasMountainNearby) {
                if (mountainPlainsHillsMusic == null) {
                    mountainPlainsHillsMusic = new Music(getHolder(BiomesSoundEventOverworld.MUSIC_OVERWORLD_MOUNTAIN_PLAINS_HILLS), 7200, 7200, false);
                }
                cir.setReturnValue(mountainPlainsHillsMusic);
            } else {
                if (plainsHillsMusic == null) {
                    plainsHillsMusic = new Music(getHolder(BiomesSoundEventOverworld.MUSIC_OVERWORLD_PLAINS_HILLS), 7200, 7200, false);
                }
                cir.setReturnValue(plainsHillsMusic);
            }
        } else if (biome.is(Biomes.SAVANNA)) {
            if (hasMountainNearby) {
                if (mountainSavannaHillsMusic == null) {
                    mountainSavannaHillsMusic = new Music(getHolder(BiomesSoundEventOverworld.MUSIC_OVERWORLD_MOUNTAIN_SAVANNA_HILLS), 7200, 7200, false);
                }
                cir.setReturnValue(mountainSavannaHillsMusic);
            } else {
                if (savannaHillsMusic == null) {
                    savannaHillsMusic = new Music(getHolder(BiomesSoundEventOverworld.MUSIC_OVERWORLD_SAVANNA_HILLS), 7200, 7200, false);
                }
                cir.setReturnValue(savannaHillsMusic);
            }
        } else if (biome.is(Biomes.TAIGA)) {
            if (hasMountainNearby) {
                if (mountainTaigaHillsMusic == null) {
                    mountainTaigaHillsMusic = new Music(getHolder(BiomesSoundEventOverworld.MUSIC_OVERWORLD_MOUNTAIN_TAIGA_HILLS), 7200, 7200, false);
                }
                cir.setReturnValue(mountainTaigaHillsMusic);
            } else {
                if (taigaHillsMusic == null) {
                    taigaHillsMusic = new Music(getHolder(BiomesSoundEventOverworld.MUSIC_OVERWORLD_TAIGA_HILLS), 7200, 7200, false);
                }
                cir.setReturnValue(taigaHillsMusic);
            }
        } else if (biome.is(Biomes.OLD_GROWTH_PINE_TAIGA) || biome.is(Biomes.OLD_GROWTH_SPRUCE_TAIGA)) {
            if (hasMountainNearby) {
                if (mountainOldGrowthPineTaigaHillsMusic == null) {
                    mountainOldGrowthPineTaigaHillsMusic = new Music(getHolder(BiomesSoundEventOverworld.MUSIC_OVERWORLD_MOUNTAIN_OLD_GROWTH_PINE_TAIGA_HILLS), 7200, 7200, false);
                }
                cir.setReturnValue(mountainOldGrowthPineTaigaHillsMusic);
            } else {
                if (oldGrowthPineTaigaHillsMusic == null) {
                    oldGrowthPineTaigaHillsMusic = new Music(getHolder(BiomesSoundEventOverworld.MUSIC_OVERWORLD_OLD_GROWTH_PINE_TAIGA_HILLS), 7200, 7200, false);
                }
                cir.setReturnValue(oldGrowthPineTaigaHillsMusic);
            }
        } else if (biome.is(Biomes.SPARSE_JUNGLE)) {
            if (hasMountainNearby) {
                if (mountainSparseJungleHillsMusic == null) {
                    mountainSparseJungleHillsMusic = new Music(getHolder(BiomesSoundEventOverworld.MUSIC_OVERWORLD_MOUNTAIN_SPARSE_JUNGLE_HILLS), 7200, 7200, false);
                }
                cir.setReturnValue(mountainSparseJungleHillsMusic);
            } else {
                if (sparseJungleHillsMusic == null) {
                    sparseJungleHillsMusic = new Music(getHolder(BiomesSoundEventOverworld.MUSIC_OVERWORLD_SPARSE_JUNGLE_HILLS), 7200, 7200, false);
                }
                cir.setReturnValue(sparseJungleHillsMusic);
            }
        } else if (biome.is(Biomes.STONY_SHORE)) {
            if (stonyShoreHillsMusic == null) {
                stonyShoreHillsMusic = new Music(getHolder(BiomesSoundEventOverworld.MUSIC_OVERWORLD_STONY_SHORE_HILLS), 7200, 7200, false);
            }
            cir.setReturnValue(stonyShoreHillsMusic);
        } else if (biome.is(Biomes.BAMBOO_JUNGLE)) {
            if (hasMountainNearby) {
                if (mountainBambooJungleHillsMusic == null) {
                    mountainBambooJungleHillsMusic = new Music(getHolder(BiomesSoundEventOverworld.MUSIC_OVERWORLD_MOUNTAIN_BAMBOO_JUNGLE_HILLS), 7200, 7200, false);
                }
                cir.setReturnValue(mountainBambooJungleHillsMusic);
            } else {
                if (bambooJungleHillsMusic == null) {
                    bambooJungleHillsMusic = new Music(getHolder(BiomesSoundEventOverworld.MUSIC_OVERWORLD_BAMBOO_JUNGLE_HILLS), 7200, 7200, false);
                }
                cir.setReturnValue(bambooJungleHillsMusic);
            }
        } else if (biome.is(Biomes.JUNGLE)) {
            if (hasMountainNearby) {
                if (mountainJungleHillsMusic == null) {
                    mountainJungleHillsMusic = new Music(getHolder(BiomesSoundEventOverworld.MUSIC_OVERWORLD_MOUNTAIN_JUNGLE_HILLS), 7200, 7200, false);
                }
                cir.setReturnValue(mountainJungleHillsMusic);
            } else {
                if (jungleHillsMusic == null) {
                    jungleHillsMusic = new Music(getHolder(BiomesSoundEventOverworld.MUSIC_OVERWORLD_JUNGLE_HILLS), 7200, 7200, false);
                }
                cir.setReturnValue(jungleHillsMusic);
            }
        }
    }

    /**
     * Scans a 5 by 5 block of chunks centred on the player's chunk. It reads the biome at five
     * points per chunk, the middle at offset 8,8 and the four corners, so at most 125 lookups, and
     * stops at the first jagged, frozen or stony peaks biome. For a player at x = 20, z = -5, the
     * centre chunk is (1, -1), so the scan covers chunk x from -1 to 3 and chunk z from -3 to 1.
     */
    @Unique
    private boolean hasMountainPeaksNearby(Level world, BlockPos center) {
        int centerChunkX = center.getX() >> 4;
        int centerChunkZ = center.getZ() >> 4;
        int chunkRadius = 2;

        for (int dx = -chunkRadius; dx <= chunkRadius; dx++) {
            for (int dz = -chunkRadius; dz <= chunkRadius; dz++) {
                int chunkX = centerChunkX + dx;
                int chunkZ = centerChunkZ + dz;
                int[][] positions = {{8,8},{0,0},{15,0},{0,15},{15,15}};
                for (int[] pos : positions) {
                    // Shifting the chunk index left by 4 gives its first block, so chunk -1 with
                    // offset 15 lands on block -1.
                    int blockX = (chunkX << 4) + pos[0];
                    int blockZ = (chunkZ << 4) + pos[1];
                    // Biomes are read at the player's own Y, and since Overworld biomes vary with
                    // height, the result can change as the player climbs or descends.
                    Holder<Biome> biome = world.getBiome(new BlockPos(blockX, center.getY(), blockZ));
                    if (biome.is(Biomes.JAGGED_PEAKS) || biome.is(Biomes.FROZEN_PEAKS) || biome.is(Biomes.STONY_PEAKS)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Reads the world-surface heightmap at the four corners of each chunk in the 3 by 3 block of
     * chunks around the player, 36 points in all. It calls the area a hill when the counted
     * heights span at least HILL_RANGE and the highest reaches HILLS_MIN_HEIGHT.
     */
    @Unique
    private boolean isHillTerrainOptimized(Level world, BlockPos center) {
        int centerChunkX = center.getX() >> 4;
        int centerChunkZ = center.getZ() >> 4;
        // Starting at the opposite extremes lets the first counted sample set both bounds.
        int minY = Integer.MAX_VALUE;
        int maxY = Integer.MIN_VALUE;
        int samples = 0;

        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                int chunkX = centerChunkX + dx;
                int chunkZ = centerChunkZ + dz;
                int[][] positions = {{0,0},{15,0},{0,15},{15,15}};
                for (int[] pos : positions) {
                    int blockX = (chunkX << 4) + pos[0];
                    int blockZ = (chunkZ << 4) + pos[1];
                    int surfaceY = world.getHeight(Heightmap.Types.WORLD_SURFACE, blockX, blockZ);
                    // Heights at or below -64 are left out of the minimum, the maximum and the
                    // count.
                    if (surfaceY > -64) {
                        minY = Math.min(minY, surfaceY);
                        maxY = Math.max(maxY, surfaceY);
                        samples++;
                    }
                }
            }
        }

        // Fewer than 9 counted points out of 36 gives a non-hill verdict; with none counted, minY
        // and maxY would still hold their starting extremes.
        if (samples < 9) return false;
        int heightRange = maxY - minY;
        // Heights from 82 to 101 give a range of 19 and a top of 101, so the area is a hill.
        // Heights from 88 to 100 fail on a range of 12. Heights from 60 to 90 pass with a range of
        // 30 but fail because 90 is below 96.
        return heightRange >= HILL_RANGE && maxY >= HILLS_MIN_HEIGHT;
    }
}
