/*
 * Replaces the music chosen for snowy taiga and snowy plains by hooking the start of the client's
 * situational music lookup and, when it applies, setting the return value so the normal choice is
 * skipped. overrideNearbyBiomeMusic filters by dimension and biome, then either reuses cached
 * neighbourhood flags or rescans nearby chunks with isBiomeNearbyOptimized and the player's
 * height, and hands the flags to processMusicWithCache. The cooldown counter, the last scanned
 * chunk and the three cached flags are state shared across calls, and the six Music fields are
 * built lazily and reused.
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

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Minecraft.class)
public class SnowBiomesMusicMixin {

    /**
     * Number of calls that reuse the cached scan before the next rescan, as long as the player
     * stays in the same chunk.
     */
    @Unique private static final int COOLDOWN_MAX = 40;

    /**
     * The scan reaches this many chunks each way, giving a 5 by 5 square of 25 chunks around the
     * player.
     */
    @Unique private static final int CHUNK_CHECK_RADIUS = 2;
    /**
     * Block Y at or above which a snowy taiga or snowy plains spot counts as hilly; for example Y
     * 106 qualifies and Y 105 does not.
     */
    private static final int HILL_HEIGHT = 106;
    /**
     * Counts down by one per cached call; zero forces a rescan.
     */
    @Unique private int nearbyBiomeCooldown = 0;

    @Unique private boolean cachedHasGroveNearby = false;
    @Unique private boolean cachedHasSnowySlopesNearby = false;
    /**
     * Chunk of the last rescan, not of the last call; it is null until the first scan, which makes
     * the first call rescan.
     */
    @Unique private ChunkPos lastCheckChunkPos = null;
    @Unique private boolean cachedIsHilly = false;

    /**
     * Each is built on first use and then reused; groveMusic and snowySlopesMusic are shared by
     * the taiga and plains branches.
     */
    @Unique private Music snowyTaigaMusic = null;
    @Unique private Music snowyPlainsMusic = null;
    @Unique private Music groveMusic = null;
    @Unique private Music snowySlopesMusic = null;
    @Unique private Music snowyTaigaHillsMusic = null;
    @Unique private Music snowyPlainsHillsMusic = null;

    @Unique
    private Holder<SoundEvent> getHolder(Supplier<SoundEvent> supplier) {
        return Holder.direct(supplier.get());
    }

    /**
     * Runs before the vanilla body; returning without setting a value lets the normal music choice
     * proceed, while setReturnValue cancels it.
     */
    @Inject(method = "getSituationalMusic", at = @At("HEAD"), cancellable = true)
    private void overrideNearbyBiomeMusic(CallbackInfoReturnable<Music> cir) {
        Minecraft client = (Minecraft) (Object) this;
        Level level = client.level;


        if (level == null || client.player == null) return;


        ResourceKey<Level> currentDimension = level.dimension();
        // End and Nether keep their normal music; every other dimension goes on.
        if (currentDimension == Level.END || currentDimension == Level.NETHER) return;


        ResourceKey<Biome> biomeKey =
                level.getBiome(client.player.blockPosition()).unwrapKey().orElse(null);

        // Goes on only when the biome resolves to a registry key whose registry name contains
        // "minecraft"; a direct biome holder has no key and stops here.
        if (biomeKey == null || !biomeKey.registry().toString().contains("minecraft")) return;

        BlockPos playerPos = client.player.blockPosition();
        Holder<Biome> currentBiome = level.getBiome(playerPos);
        int playerY = playerPos.getY();


        boolean isSnowyBiome = currentBiome.is(Biomes.SNOWY_TAIGA) ||
                currentBiome.is(Biomes.SNOWY_PLAINS) ||
                currentBiome.is(Biomes.GROVE) ||
                currentBiome.is(Biomes.SNOWY_SLOPES);

        // Grove and snowy slopes pass this check, but processMusicWithCache sets nothing for them,
        // so they still get vanilla music after the scan.
        if (!isSnowyBiome) return;


        // Entering a new chunk invalidates the cached neighbourhood scan
        ChunkPos currentChunkPos = new ChunkPos(playerPos.getX() >> 4, playerPos.getZ() >> 4);
        // Only resets the state; lastCheckChunkPos is updated below when the forced rescan runs,
        // so flags from another chunk are never reused.
        if (lastCheckChunkPos == null || !lastCheckChunkPos.equals(currentChunkPos)) {
            cachedHasGroveNearby = false;
            cachedHasSnowySlopesNearby = false;
            cachedIsHilly = false;
            nearbyBiomeCooldown = 0;
        }


        // Within the same chunk the stored flags are reused, so a height change only affects
        // hilliness at the next rescan, up to COOLDOWN_MAX calls later.
        if (nearbyBiomeCooldown > 0) {
            nearbyBiomeCooldown--;

            processMusicWithCache(cir, currentBiome, cachedHasGroveNearby, cachedHasSnowySlopesNearby, cachedIsHilly);
            return;
        }


        // The cooldown is armed first so the next 40 calls in this chunk take the cached path.
        nearbyBiomeCooldown = COOLDOWN_MAX;
        lastCheckChunkPos = currentChunkPos;


        // Each search stops at its first match but can otherwise sample 125 positions, 25 chunks
        // times 5 points.
        boolean hasGroveNearby = isBiomeNearbyOptimized(client, playerPos, Biomes.GROVE);
        boolean hasSnowySlopesNearby = isBiomeNearbyOptimized(client, playerPos, Biomes.SNOWY_SLOPES);


        // Height only matters in taiga and plains; elsewhere isHilly stays false.
        boolean isHilly = false;
        if (currentBiome.is(Biomes.SNOWY_TAIGA) || currentBiome.is(Biomes.SNOWY_PLAINS)) {
            isHilly = playerY >= HILL_HEIGHT;
        }


        cachedHasGroveNearby = hasGroveNearby;
        cachedHasSnowySlopesNearby = hasSnowySlopesNearby;
        cachedIsHilly = isHilly;


        processMusicWithCache(cir, currentBiome, hasGroveNearby, hasSnowySlopesNearby, isHilly);
    }

    /**
     * Picks music by the same fixed priority for snowy taiga and snowy plains: grove nearby, then
     * snowy slopes nearby, then hilly height, then the plain biome track. For example, in snowy
     * plains at Y 120 with slopes nearby but no grove, the slopes track wins over the hills track.
     * Any other biome returns without setting a value.
     */
    @Unique
    private void processMusicWithCache(CallbackInfoReturnable<Music> cir, Holder<Biome> currentBiome,
                                       boolean hasGroveNearby, boolean hasSnowySlopesNearby, boolean isHilly) {
        if (currentBiome.is(Biomes.SNOWY_TAIGA)) {
            if (hasGroveNearby) {

                if (groveMusic == null) {
                    // The two int arguments are the minimum and maximum delay in ticks before the
                    // next song, here a fixed 7200, and false means music already playing is not
                    // cut off.
                    groveMusic = new Music(getHolder(BiomesSoundEventOverworld.MUSIC_OVERWORLD_GROVE), 7200, 7200, false);
                }
                cir.setReturnValue(groveMusic);
                return;
            }

            if (hasSnowySlopesNearby) {

                if (snowySlopesMusic == null) {
                    snowySlopesMusic = new Music(getHolder(BiomesSoundEventOverworld.MUSIC_OVERWORLD_SNOWY_SLOPES), 7200, 7200, false);
                }
                cir.setReturnValue(snowySlopesMusic);
                return;
            }


            if (isHilly) {

                if (snowyTaigaHillsMusic == null) {
                    snowyTaigaHillsMusic = new Music(getHolder(BiomesSoundEventOverworld.MUSIC_OVERWORLD_SNOWY_TAIGA_HILLS), 7200, 7200, false);
                }
                cir.setReturnValue(snowyTaigaHillsMusic);
                return;
            }


            if (snowyTaigaMusic == null) {
                // The base biome tracks use a random 12000 to 24000 tick delay, longer than the
                // 7200 used by the nearby and hills variants.
                snowyTaigaMusic = new Music(getHolder(BiomesSoundEventOverworld.MUSIC_OVERWORLD_SNOWY_TAIGA), 12000, 24000, false);
            }
            cir.setReturnValue(snowyTaigaMusic);
            return;
        }

        if (currentBiome.is(Biomes.SNOWY_PLAINS)) {
            if (hasGroveNearby) {

                if (groveMusic == null) {
                    groveMusic = new Music(getHolder(BiomesSoundEventOverworld.MUSIC_OVERWORLD_GROVE), 7200, 7200, false);
                }
                cir.setReturnValue(groveMusic);
                return;
            }

            if (hasSnowySlopesNearby) {

                if (snowySlopesMusic == null) {
                    snowySlopesMusic = new Music(getHolder(BiomesSoundEventOverworld.MUSIC_OVERWORLD_SNOWY_SLOPES), 7200, 7200, false);
                }
                cir.setReturnValue(snowySlopesMusic);
                return;
            }


            if (isHilly) {
                if (snowyPlainsHillsMusic == null) {
                    snowyPlainsHillsMusic = new Music(getHolder(BiomesSoundEventOverworld.MUSIC_OVERWORLD_SNOWY_PLAINS_HILLS), 7200, 7200, false);
                }
                cir.setReturnValue(snowyPlainsHillsMusic);
                return;
            }


            if (snowyPlainsMusic == null) {
                snowyPlainsMusic = new Music(getHolder(BiomesSoundEventOverworld.MUSIC_OVERWORLD_SNOWY_PLAINS), 12000, 24000, false);
            }
            cir.setReturnValue(snowyPlainsMusic);
            return;
        }
    }

    /**
     * Returns true as soon as one sampled point in the loaded chunks around center lies in
     * targetBiome. Chunk coordinates come from an arithmetic shift, which floors: block X -20
     * gives chunk -2, which covers blocks -32 to -17.
     */
    @Unique
    private boolean isBiomeNearbyOptimized(Minecraft client, BlockPos center, ResourceKey<Biome> targetBiome) {
        int centerChunkX = center.getX() >> 4;
        int centerChunkZ = center.getZ() >> 4;


        for (int dx = -CHUNK_CHECK_RADIUS; dx <= CHUNK_CHECK_RADIUS; dx++) {
            for (int dz = -CHUNK_CHECK_RADIUS; dz <= CHUNK_CHECK_RADIUS; dz++) {
                int chunkX = centerChunkX + dx;
                int chunkZ = centerChunkZ + dz;


                // Chunks whose minimum corner is not loaded are skipped, so unloaded terrain
                // counts as not containing the biome.
                BlockPos chunkBlockPos = new BlockPos(chunkX << 4, center.getY(), chunkZ << 4);
                if (!client.level.isLoaded(chunkBlockPos)) continue;


                int blockX = chunkX << 4;
                int blockZ = chunkZ << 4;


                // Sample the centre and the four corners of the chunk
                BlockPos[] checkPositions = {
                        new BlockPos(blockX + 8, center.getY(), blockZ + 8),
                        new BlockPos(blockX, center.getY(), blockZ),
                        new BlockPos(blockX + 15, center.getY(), blockZ),
                        new BlockPos(blockX, center.getY(), blockZ + 15),
                        new BlockPos(blockX + 15, center.getY(), blockZ + 15)
                };

                // Points are sampled at the player's Y, since biomes can vary with height, and
                // each one is checked for loading again before its biome is read.
                for (BlockPos pos : checkPositions) {
                    if (client.level.isLoaded(pos)) {
                        Holder<Biome> biome = client.level.getBiome(pos);
                        if (biome.is(targetBiome)) {
                            return true;
                        }
                    }
                }
            }
        }

        // No match was found, which is also the result when none of the 25 chunks was loaded.
        return false;
    }
}
