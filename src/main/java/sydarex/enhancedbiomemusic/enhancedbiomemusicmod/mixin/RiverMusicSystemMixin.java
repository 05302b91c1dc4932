/*
 * Replaces the client's situational music while the player stands in a river or frozen river,
 * except in the End and the Nether. The injected handler runs at the start of music selection. It
 * scans nearby loaded chunks for the biome with the highest priority, then the nearest one,
 * skipping rivers and caves. It maps that biome to a sound event and returns a Music built from
 * it. The result is cached on the instance and reused until the player changes chunk or a call
 * count runs out, and the cache is dropped on leaving the river or entering the End or Nether.
 * Whenever the handler returns without setting a value, the game's own selection proceeds.
 */
package sydarex.enhancedbiomemusic.enhancedbiomemusicmod.mixin;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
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

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Minecraft.class)
public abstract class RiverMusicSystemMixin {
    /**
     * Radius in chunks around the player's chunk. A value of 2 gives a 5 by 5 square of 25 chunks,
     * each sampled at 5 points, so one scan reads up to 125 biome positions.
     */
    @Unique private static final int CHUNK_RADIUS = 2;
    /**
     * Limit for the per-call counter that decides how long a scan result is reused; see the trace
     * in the handler.
     */
    @Unique private static final int CHECK_INTERVAL = 80;
    @Unique private static final int CACHE_RESET_DISTANCE = 400;

    /**
     * Skipped by the scan along with the two river biomes, so a cave biome is never chosen as the
     * source of river music.
     */
    @Unique private static final Set<ResourceKey<Biome>> CAVE_BIOMES = new HashSet<>(Arrays.asList(
            Biomes.DRIPSTONE_CAVES, Biomes.LUSH_CAVES, Biomes.DEEP_DARK, Biomes.SULFUR_CAVES));

    @Unique private static final Set<ResourceKey<Biome>> OCEAN_BIOMES = new HashSet<>(Arrays.asList(
            Biomes.OCEAN, Biomes.DEEP_OCEAN,
            Biomes.FROZEN_OCEAN, Biomes.DEEP_FROZEN_OCEAN,
            Biomes.COLD_OCEAN, Biomes.DEEP_COLD_OCEAN,
            Biomes.LUKEWARM_OCEAN, Biomes.DEEP_LUKEWARM_OCEAN,
            Biomes.WARM_OCEAN));

    @Unique private static final Set<ResourceKey<Biome>> BEACH_BIOMES = new HashSet<>(Arrays.asList(
            Biomes.BEACH, Biomes.SNOWY_BEACH
    ));

    @Unique private static final Set<ResourceKey<Biome>> C418_BIOMES = new HashSet<>(Arrays.asList(
            Biomes.WINDSWEPT_HILLS, Biomes.WINDSWEPT_GRAVELLY_HILLS,
            Biomes.WINDSWEPT_SAVANNA, Biomes.MUSHROOM_FIELDS
    ));

    /**
     * Both old-growth taiga variants share the pine taiga sound event.
     */
    @Unique private static final Set<ResourceKey<Biome>> TAIGA_BIOMES = new HashSet<>(Arrays.asList(
            Biomes.OLD_GROWTH_PINE_TAIGA, Biomes.OLD_GROWTH_SPRUCE_TAIGA
    ));

    /**
     * Ranking used by the scan. A biome absent from the map counts as 50, so forests (118 to 120)
     * beat grove and snowy slopes (100), which beat the peaks (90), which beat every other biome.
     * Priority is compared before distance.
     */
    @Unique private static final Map<ResourceKey<Biome>, Integer> BIOME_PRIORITY = new HashMap<>();
    static {
        BIOME_PRIORITY.put(Biomes.GROVE, 100);
        BIOME_PRIORITY.put(Biomes.SNOWY_SLOPES, 100);
        BIOME_PRIORITY.put(Biomes.JAGGED_PEAKS, 90);
        BIOME_PRIORITY.put(Biomes.FROZEN_PEAKS, 90);
        BIOME_PRIORITY.put(Biomes.STONY_PEAKS, 90);
        BIOME_PRIORITY.put(Biomes.FOREST, 118);
        BIOME_PRIORITY.put(Biomes.BIRCH_FOREST, 119);
        BIOME_PRIORITY.put(Biomes.OLD_GROWTH_BIRCH_FOREST, 119);
        BIOME_PRIORITY.put(Biomes.DARK_FOREST, 118);
        BIOME_PRIORITY.put(Biomes.FLOWER_FOREST, 120);
    }

    /**
     * Calls the supplier on every use and wraps the event in a direct holder, so the sound event
     * is read when music is chosen rather than when this class loads.
     */
    @Unique
    private Holder<SoundEvent> getHolder(Supplier<SoundEvent> supplier) {
        return Holder.direct(supplier.get());
    }

    /**
     * Biome behind cachedBiomeMusic; clearCache uses it as the sign that a cached result exists.
     */
    @Unique
    private ResourceKey<Biome> lastDetectedBiome = null;
    /**
     * Chunk of the last full scan; a different chunk forces a rescan on the next call.
     */
    @Unique
    private ChunkPos lastCheckChunkPos = null;
    /**
     * Calls since the last scan, restarting at 1 after each scan.
     */
    @Unique
    private int checkCounter = 0;
    /**
     * Music returned while the counter stays below CHECK_INTERVAL; null means the next river call
     * must scan.
     */
    @Unique
    private Music cachedBiomeMusic = null;

    /**
     * Runs before the game's own selection; setting a return value replaces it, and returning
     * without one leaves the game's choice in place.
     */
    @Inject(method = "getSituationalMusic", at = @At("HEAD"), cancellable = true)
    private void replaceMusicForRiverBiome(CallbackInfoReturnable<Music> cir) {
        final Minecraft client = (Minecraft)(Object)this;
        if (client.level == null || client.player == null) return;

        final ResourceKey<Level> currentDimension = client.level.dimension();
        // End and Nether keep their own music, and the cache is dropped so that returning to a
        // river starts with a fresh scan.
        if (currentDimension == Level.END || currentDimension == Level.NETHER) {
            this.clearCache();
            return;
        }
        final ResourceKey<Biome> biomeKey = client.level.getBiome(client.player.blockPosition()).unwrapKey().orElse(null);
        // Stops without clearing the cache when the biome has no key or its registry name does not
        // contain "minecraft".
        if (biomeKey == null || !biomeKey.registry().toString().contains("minecraft")) return;

        final Level world = client.level;
        final BlockPos playerPos = client.player.blockPosition();
        // Leaving the river drops the cache, so entering a river again triggers a new scan.
        if(!isPlayerInRiver(world, playerPos)){
            this.clearCache();
            return;
        }

        // Shifting by 4 divides by 16 and rounds toward negative infinity, so block x = -1 lies in
        // chunk -1, not chunk 0.
        final ChunkPos currentChunkPos = new ChunkPos(playerPos.getX() >> 4, playerPos.getZ() >> 4);
        // Setting the counter to the limit makes the cache check below fail, so crossing a chunk
        // border rescans at once.
        if (lastCheckChunkPos == null || !lastCheckChunkPos.equals(currentChunkPos)) {
            checkCounter = CHECK_INTERVAL;
        }
        // After a scan the counter is 1. Calls that find 1 through 79 return the cached music and
        // raise the counter, reaching 80 on the 79th such call. The 80th call after a scan
        // therefore rescans.
        if (cachedBiomeMusic != null && checkCounter < CHECK_INTERVAL) {
            checkCounter++;
            cir.setReturnValue(cachedBiomeMusic);
            return;
        }

        checkCounter = 1;
        lastCheckChunkPos = currentChunkPos;
        final ResourceKey<Biome> nearestBiome = findNearestBiomeWithMusicOptimized(world, playerPos);
        // With no candidate, the game's music plays. Because hasBiomeMusic accepts every key, this
        // happens only when no sample point is loaded, has a key, and lies outside the river and
        // cave biomes.
        if (nearestBiome != null) {
            cachedBiomeMusic = createMusicForBiome(nearestBiome);
            lastDetectedBiome = nearestBiome;
            cir.setReturnValue(cachedBiomeMusic);
        } else {
            this.clearCache();
        }
    }

    /**
     * Checks only the biome at the player's exact block, so a riverbank block in a neighbouring
     * biome counts as outside the river.
     */
    @Unique
    private boolean isPlayerInRiver(final Level world, final BlockPos playerPos) {
        final Holder<Biome> biome = world.getBiome(playerPos);
        return biome.is(Biomes.RIVER) || biome.is(Biomes.FROZEN_RIVER);
    }

    /**
     * Samples up to 125 points at the player's height. A higher priority wins; among equal
     * priorities the smaller squared horizontal distance wins; on a full tie the first sample in
     * dx-then-dz order is kept. Example: a forest 30 blocks away (priority 118, distance 900)
     * beats plains 2 blocks away (priority 50, distance 4).
     */
    @Unique
    private ResourceKey<Biome> findNearestBiomeWithMusicOptimized(Level world, BlockPos centerPos) {
        final int centerChunkX = centerPos.getX() >> 4;
        final int centerChunkZ = centerPos.getZ() >> 4;

        ResourceKey<Biome> bestBiome = null;
        // Starting below every priority means the first accepted sample always becomes the best.
        int bestPriority = -1;
        int bestDistance = Integer.MAX_VALUE;

        for (int dx = -CHUNK_RADIUS; dx <= CHUNK_RADIUS; dx++) {
            for (int dz = -CHUNK_RADIUS; dz <= CHUNK_RADIUS; dz++) {
                final int chunkX = centerChunkX + dx;
                final int chunkZ = centerChunkZ + dz;
                final BlockPos chunkBlockPos = new BlockPos(chunkX << 4, centerPos.getY(), chunkZ << 4);

                // Skips the whole chunk when its corner block is not loaded on the client.
                if (!world.isLoaded(chunkBlockPos)) continue;

                // Оптимизация: проверяем только углы и центр чанка
                final int blockX = chunkX << 4;
                final int blockZ = chunkZ << 4;
                // One sample at the chunk centre and one at each corner, so a biome that covers
                // none of these five points is not seen.
                final BlockPos[] checkPositions = {
                        new BlockPos(blockX + 8, centerPos.getY(), blockZ + 8),
                        new BlockPos(blockX, centerPos.getY(), blockZ),
                        new BlockPos(blockX + 15, centerPos.getY(), blockZ),
                        new BlockPos(blockX, centerPos.getY(), blockZ + 15),
                        new BlockPos(blockX + 15, centerPos.getY(), blockZ + 15)
                };

                for (BlockPos pos : checkPositions) {
                    if (!world.isLoaded(pos)) continue;
                    final Holder<Biome> biomeHolder = world.getBiome(pos);
                    final Optional<ResourceKey<Biome>> biomeKeyOpt = biomeHolder.unwrapKey();

                    if (biomeKeyOpt.isEmpty()) continue;
                    final ResourceKey<Biome> key = biomeKeyOpt.get();

                    if (isExcludedBiome(key)) continue;
                    if (hasBiomeMusic(key)) {
                        final int priority = BIOME_PRIORITY.getOrDefault(key, 50);
                        final int dxBlock = pos.getX() - centerPos.getX();
                        final int dzBlock = pos.getZ() - centerPos.getZ();
                        // The distance is squared and horizontal only; skipping the square root
                        // keeps the same ordering.
                        final int distance = dxBlock * dxBlock + dzBlock * dzBlock;

                        if (priority > bestPriority ||
                                (priority == bestPriority && distance < bestDistance)) {
                            bestPriority = priority;
                            bestDistance = distance;
                            bestBiome = key;
                        }
                    }
                }
            }
        }

        return bestBiome;
    }

    @Unique
    private boolean isExcludedBiome(final ResourceKey<Biome> biomeKey) {
        // Rivers are compared by reference and caves by set membership; excluding rivers keeps the
        // player's own biome from winning the scan.
        return biomeKey == Biomes.RIVER || biomeKey == Biomes.FROZEN_RIVER
                || CAVE_BIOMES.contains(biomeKey);
    }

    @Unique
    private boolean hasBiomeMusic(final ResourceKey<Biome> biomeKey) {
        // Every path through getSoundEventForBiome ends in a holder, so this returns true for
        // every key.
        return getSoundEventForBiome(biomeKey) != null;
    }

    /**
     * Both delays are 6000 ticks, five minutes at 20 ticks per second. The final false is the
     * Music flag for replacing current music, so a track already playing is not cut off.
     */
    @Unique
    private Music createMusicForBiome(final ResourceKey<Biome> biomeKey) {
        final Holder<SoundEvent> soundEventHolder = getSoundEventForBiome(biomeKey);
        if (soundEventHolder == null) return null;
        return new Music(soundEventHolder,
                6000,
                6000,
                false);
    }

    @Unique
    private void clearCache() {
        // Clears only when a biome was recorded. The chunk and counter are kept, but with no
        // cached music the next river call scans anyway.
        if (lastDetectedBiome != null) {
            lastDetectedBiome = null;
            cachedBiomeMusic = null;
        }
    }

    /**
     * Maps a key to a sound event through reference comparisons checked in order. A null key, a
     * key whose registry namespace is not "minecraft", or any key not listed falls back to the
     * C418-only event, so the result is never null.
     */
    @Unique
    private Holder<SoundEvent> getSoundEventForBiome(ResourceKey<Biome> biomeKey) {
        if (biomeKey == null) return getHolder(BiomesSoundEventOverworld.ONLY_C418_MUSIC);

        if (biomeKey.registry().getNamespace().equals("minecraft")) {

            if (biomeKey == Biomes.JUNGLE) return getHolder(BiomesSoundEventOverworld.MUSIC_OVERWORLD_JUNGLE);
            if (biomeKey == Biomes.BAMBOO_JUNGLE) return getHolder(BiomesSoundEventOverworld.MUSIC_OVERWORLD_BAMBOO_JUNGLE);
            if (biomeKey == Biomes.SPARSE_JUNGLE) return getHolder(BiomesSoundEventOverworld.MUSIC_OVERWORLD_SPARSE_JUNGLE);
            if (biomeKey == Biomes.DESERT) return getHolder(BiomesSoundEventOverworld.MUSIC_OVERWORLD_DESERT);
            if (biomeKey == Biomes.SWAMP) return getHolder(BiomesSoundEventOverworld.MUSIC_OVERWORLD_SWAMP);
            if (biomeKey == Biomes.MANGROVE_SWAMP) return getHolder(BiomesSoundEventOverworld.MUSIC_OVERWORLD_MANGROVE_SWAMP);
            if (biomeKey == Biomes.SNOWY_SLOPES) return getHolder(BiomesSoundEventOverworld.MUSIC_OVERWORLD_SNOWY_SLOPES);
            if (biomeKey == Biomes.FROZEN_PEAKS) return getHolder(BiomesSoundEventOverworld.MUSIC_OVERWORLD_FROZEN_PEAKS);
            if (biomeKey == Biomes.ICE_SPIKES) return getHolder(BiomesSoundEventOverworld.MUSIC_OVERWORLD_ICE_SPIKES);
            if (biomeKey == Biomes.SNOWY_PLAINS) return getHolder(BiomesSoundEventOverworld.MUSIC_OVERWORLD_SNOWY_PLAINS);
            if (biomeKey == Biomes.SNOWY_TAIGA) return getHolder(BiomesSoundEventOverworld.MUSIC_OVERWORLD_SNOWY_TAIGA);
            if (biomeKey == Biomes.GROVE) return getHolder(BiomesSoundEventOverworld.MUSIC_OVERWORLD_GROVE);
            if (biomeKey == Biomes.BADLANDS) return getHolder(BiomesSoundEventOverworld.MUSIC_OVERWORLD_BADLANDS);
            if (biomeKey == Biomes.ERODED_BADLANDS) return getHolder(BiomesSoundEventOverworld.MUSIC_OVERWORLD_ERODED_BADLANDS);
            if (biomeKey == Biomes.WOODED_BADLANDS) return getHolder(BiomesSoundEventOverworld.MUSIC_OVERWORLD_WOODED_BADLANDS);
            if (biomeKey == Biomes.FOREST) return getHolder(BiomesSoundEventOverworld.MUSIC_OVERWORLD_FOREST);
            if (biomeKey == Biomes.FLOWER_FOREST) return getHolder(BiomesSoundEventOverworld.MUSIC_OVERWORLD_FLOWER_FOREST);
            if (biomeKey == Biomes.BIRCH_FOREST) return getHolder(BiomesSoundEventOverworld.MUSIC_OVERWORLD_BIRCH_FOREST);
            if (biomeKey == Biomes.DARK_FOREST) return getHolder(BiomesSoundEventOverworld.MUSIC_OVERWORLD_DARK_FOREST);
            if (biomeKey == Biomes.OLD_GROWTH_BIRCH_FOREST) return getHolder(BiomesSoundEventOverworld.MUSIC_OVERWORLD_OLD_GROWTH_BIRCH_FOREST);
            if (biomeKey == Biomes.TAIGA) return getHolder(BiomesSoundEventOverworld.MUSIC_OVERWORLD_TAIGA);
            // Set lookups cover groups of biomes that share one event.
            if (TAIGA_BIOMES.contains(biomeKey)) return getHolder(BiomesSoundEventOverworld.MUSIC_OVERWORLD_OLD_GROWTH_PINE_TAIGA);
            if (OCEAN_BIOMES.contains(biomeKey)) return getHolder(BiomesSoundEventOverworld.MUSIC_OVERWORLD_OCEANS);
            if (BEACH_BIOMES.contains(biomeKey)) return getHolder(BiomesSoundEventOverworld.MUSIC_OVERWORLD_BEACH);
            if (biomeKey == Biomes.PLAINS) return getHolder(BiomesSoundEventOverworld.MUSIC_OVERWORLD_PLAINS);
            if (biomeKey == Biomes.SUNFLOWER_PLAINS) return getHolder(BiomesSoundEventOverworld.MUSIC_OVERWORLD_SUNFLOWER_PLAINS);
            if (biomeKey == Biomes.MEADOW) return getHolder(BiomesSoundEventOverworld.MUSIC_OVERWORLD_MEADOW);
            if (biomeKey == Biomes.CHERRY_GROVE) return getHolder(BiomesSoundEventOverworld.MUSIC_OVERWORLD_CHERRY_GROVE);
            if (biomeKey == Biomes.SAVANNA) return getHolder(BiomesSoundEventOverworld.MUSIC_OVERWORLD_SAVANNA);
            if (biomeKey == Biomes.SAVANNA_PLATEAU) return getHolder(BiomesSoundEventOverworld.MUSIC_OVERWORLD_SAVANNA_PLATEAU);
            if (biomeKey == Biomes.STONY_SHORE) return getHolder(BiomesSoundEventOverworld.MUSIC_OVERWORLD_STONY_SHORE);
            if (biomeKey == Biomes.STONY_PEAKS) return getHolder(BiomesSoundEventOverworld.MUSIC_OVERWORLD_STONY_PEAKS);
            if (biomeKey == Biomes.JAGGED_PEAKS) return getHolder(BiomesSoundEventOverworld.MUSIC_OVERWORLD_JAGGED_PEAKS);
            if (biomeKey == Biomes.DRIPSTONE_CAVES) return getHolder(BiomesSoundEventOverworld.MUSIC_OVERWORLD_DRIPSTONE_CAVES);
            if (biomeKey == Biomes.LUSH_CAVES) return getHolder(BiomesSoundEventOverworld.MUSIC_OVERWORLD_LUSH_CAVES);
            if (biomeKey == Biomes.DEEP_DARK) return getHolder(BiomesSoundEventOverworld.MUSIC_OVERWORLD_DEEP_DARK);
            if (biomeKey == Biomes.WINDSWEPT_FOREST) return getHolder(BiomesSoundEventOverworld.MUSIC_OVERWORLD_WINDSWEPT_FOREST);
            if (C418_BIOMES.contains(biomeKey)) return getHolder(BiomesSoundEventOverworld.ONLY_C418_MUSIC);

            return getHolder(BiomesSoundEventOverworld.ONLY_C418_MUSIC);
        }

        return getHolder(BiomesSoundEventOverworld.ONLY_C418_MUSIC);
    }
}
