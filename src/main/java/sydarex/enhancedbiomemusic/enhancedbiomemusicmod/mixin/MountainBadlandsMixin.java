/*
 * Replaces the situational music in the three badlands biomes with tracks that depend on the
 * terrain. It does this by hooking the head of Minecraft.getSituationalMusic and setting the
 * return value. The hook classifies the surroundings from WORLD_SURFACE heightmap samples in a
 * fixed order: standing at 145 or higher among high terrain, then high terrain within two chunks,
 * then a hill-like spread of heights, and otherwise the plain per-biome music. The result is kept
 * as a terrain type plus three Music objects that are built on first use. That result is reused
 * for up to 40 calls while the player stays in the same chunk, and entering another chunk clears
 * it.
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

@Mixin(Minecraft.class)
public abstract class MountainBadlandsMixin {
    
    /**
     * Half-width of the mountain sample square in blocks; the scan uses three quarters of it,
     * which is 12 blocks.
     */
    @Unique
    private static final int CHECK_RADIUS = 16;
    /**
     * Chunks searched on each side of the player's chunk for a high point, giving an area of 5 by
     * 5 chunks.
     */
    private static final int MOUNTAIN_CHUNK_RADIUS = 2;
    /**
     * Surface height, compared with >=, that counts as mountain terrain; it is also the player Y
     * needed for the mountain track.
     */
    private static final int MOUNTAIN_HEIGHT = 145;
    /**
     * Number of getSituationalMusic calls for which a cached terrain result is reused before the
     * terrain is sampled again.
     */
    private static final int COOLDOWN_MAX = 40;
    /**
     * Smallest spread of surface heights, in blocks, that counts as a hill; the upper bound of 30
     * is written inline.
     */
    private static final int HILL_RANGE = 8;
    
    /**
     * Built on first use and then kept, so the cooldown path returns the same object each time.
     */
    @Unique
    private Music mountainBadlandsMusic = null;
    @Unique
    private Music hillBadlandsMusic = null;
    @Unique
    private Music plateauBadlandsMusic = null;
    
    /**
     * Chunk of the last classification; moving to a different chunk discards the cached terrain
     * type and the cooldown.
     */
    @Unique
    private ChunkPos lastCheckChunkPos = null;
    /**
     * 0 means no match (biome default, not cached), 1 hill, 2 mountain nearby, 3 on a mountain;
     * read by getCachedMusic.
     */
    @Unique
    private int lastTerrainType = 0;
    @Unique
    private int cooldown = 0;
    
    @Unique
    private Holder<SoundEvent> getHolder(Supplier<SoundEvent> supplier) {
        // Calls the supplier on every use and wraps the result in a direct holder, with no
        // registry lookup.
        return Holder.direct(supplier.get());
    }
    
    @Inject(method = "getSituationalMusic", at = @At("HEAD"), cancellable = true)
    private void overrideBadlandsMusic(CallbackInfoReturnable<Music> cir) {
        Minecraft client = (Minecraft) (Object) this;
        
        // Without a level or player the hook returns without setting a value, so the vanilla
        // method runs unchanged.
        if (client.level == null || client.player == null) return;
        
        ResourceKey<Biome> biomeKey = client.level.getBiome(client.player.blockPosition()).unwrapKey().orElse(null);
        // Stops unless the biome has a key whose registry name contains "minecraft"; in that case
        // vanilla selection continues.
        if (biomeKey == null || !biomeKey.registry().toString().contains("minecraft")) {
            return;
        }
        
        BlockPos playerPos = client.player.blockPosition();
        Holder<Biome> biome = client.level.getBiome(playerPos);
        int playerY = playerPos.getY();
        
        boolean isBadlands = biome.is(Biomes.BADLANDS) || biome.is(Biomes.ERODED_BADLANDS) || biome.is(Biomes.WOODED_BADLANDS);
        if (!isBadlands) return;
        
        // The arithmetic shift divides by 16 rounding down, so x = -1 lands in chunk -1 and x = 17
        // in chunk 1.
        ChunkPos currentChunkPos = new ChunkPos(playerPos.getX() >> 4, playerPos.getZ() >> 4);
        
        if (lastCheckChunkPos == null || !lastCheckChunkPos.equals(currentChunkPos)) {
            lastTerrainType = 0;
            cooldown = 0;
            lastCheckChunkPos = currentChunkPos;
        }
        
        // While the cooldown runs, a cached terrain track is returned directly; type 0 has nothing
        // cached, so the code falls through, classifies again and resets the cooldown to 40.
        if (cooldown > 0) {
            cooldown--;
            Music cachedMusic = getCachedMusic(lastTerrainType);
            if (cachedMusic != null) {
                cir.setReturnValue(cachedMusic);
                return;
            }
        }
        
        cooldown = COOLDOWN_MAX;
        
        // Order sets priority; the mountain track needs the player's own Y at 145 or more, and the
        // short-circuit skips all sampling when the player is lower.
        if (playerY >= MOUNTAIN_HEIGHT && isMountainTerrainOptimized(client.level, playerPos)) {
            lastTerrainType = 3;
            if (mountainBadlandsMusic == null) {
                mountainBadlandsMusic = new Music(getHolder(BiomesSoundEventOverworld.MUSIC_OVERWORLD_MOUNTAIN_BADLANDS), 6000, 6000, false);
            }
            cir.setReturnValue(mountainBadlandsMusic);
            return;
        }
        
        // Reached when the player is below 145 or fewer than three high columns were found; a
        // single column at 145 or more anywhere in the 5 by 5 chunks selects type 2.
        boolean hasMountainsNearby = hasMountainInRadiusOptimized(client.level, playerPos);
        if (hasMountainsNearby) {
            lastTerrainType = 2;
            if (hillBadlandsMusic == null) {
                hillBadlandsMusic = new Music(getHolder(BiomesSoundEventOverworld.MUSIC_OVERWORLD_MOUNTAIN_BADLANDS_PLATEAU), 7200, 7200, false);
            }
            cir.setReturnValue(hillBadlandsMusic);
            return;
        }
        
        boolean isHill = isHillTerrainOptimized(client.level, playerPos);
        if (isHill) {
            lastTerrainType = 1;
            if (plateauBadlandsMusic == null) {
                plateauBadlandsMusic = new Music(getHolder(BiomesSoundEventOverworld.MUSIC_OVERWORLD_BADLANDS_PLATEAU), 7200, 7200, false);
            }
            cir.setReturnValue(plateauBadlandsMusic);
            return;
        }
        
        // With no terrain match, a new Music with delays of 12000 to 24000 is built on every call
        // and nothing is cached, so the next call samples the terrain again.
        lastTerrainType = 0;
        if (biome.is(Biomes.BADLANDS)) {
            cir.setReturnValue(new Music(getHolder(BiomesSoundEventOverworld.MUSIC_OVERWORLD_BADLANDS), 12000, 24000, false));
        } else if (biome.is(Biomes.ERODED_BADLANDS)) {
            cir.setReturnValue(new Music(getHolder(BiomesSoundEventOverworld.MUSIC_OVERWORLD_ERODED_BADLANDS), 12000, 24000, false));
        } else if (biome.is(Biomes.WOODED_BADLANDS)) {
            cir.setReturnValue(new Music(getHolder(BiomesSoundEventOverworld.MUSIC_OVERWORLD_WOODED_BADLANDS), 12000, 24000, false));
        }
    }
    
    @Unique
    private Music getCachedMusic(int type) {
        // Any other type, including 0, gives null, which the caller treats as no cached result.
        if (type == 3) return mountainBadlandsMusic;
        if (type == 2) return hillBadlandsMusic;
        if (type == 1) return plateauBadlandsMusic;
        return null;
    }
    
    @Unique
    private boolean isMountainTerrainOptimized(Level level, BlockPos center) {
        // Samples offsets from -12 to 12 in steps of 4 on both axes, a 7 by 7 grid of 49 columns
        // around the player.
        int highPoints = 0;
        int step = 4;
        
        for (int dx = -CHECK_RADIUS * 3 / 4; dx <= CHECK_RADIUS * 3 / 4; dx += step) {
            for (int dz = -CHECK_RADIUS * 3 / 4; dz <= CHECK_RADIUS * 3 / 4; dz += step) {
                int surfaceY = level.getHeight(Heightmap.Types.WORLD_SURFACE, 
                    center.getX() + dx, center.getZ() + dz);
                if (surfaceY >= MOUNTAIN_HEIGHT) {
                    highPoints++;
                    // Returns at the third column at 145 or higher, so low ground costs all 49
                    // lookups.
                    if (highPoints >= 3) return true;
                }
            }
        }
        
        return highPoints >= 3;
    }
    
    @Unique
    private boolean isHillTerrainOptimized(Level level, BlockPos center) {
        int centerChunkX = center.getX() >> 4;
        int centerChunkZ = center.getZ() >> 4;
        
        int minY = Integer.MAX_VALUE;
        int maxY = Integer.MIN_VALUE;
        int samples = 0;
        
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                int chunkX = centerChunkX + dx;
                int chunkZ = centerChunkZ + dz;
                
                // The four corner columns of each chunk; over the 3 by 3 chunks this gives 36
                // samples.
                int[][] positions = {{0, 0}, {15, 0}, {0, 15}, {15, 15}};
                
                for (int[] pos : positions) {
                    int blockX = (chunkX << 4) + pos[0];
                    int blockZ = (chunkZ << 4) + pos[1];
                    
                    int surfaceY = level.getHeight(Heightmap.Types.WORLD_SURFACE, blockX, blockZ);
                    
                    // Heights at or below -64 are skipped and do not count as samples.
                    if (surfaceY > -64) {
                        minY = Math.min(minY, surfaceY);
                        maxY = Math.max(maxY, surfaceY);
                        samples++;
                    }
                }
            }
        }
        
        // Fewer than 9 counted samples out of 36 means no hill.
        if (samples < 9) return false;
        
        // A hill needs a spread of 8 to 30 inclusive; for example, a minimum of 70 and a maximum
        // of 90 give 20, which is a hill, while a maximum of 110 gives 40 and fails.
        int heightRange = maxY - minY;
        return heightRange >= HILL_RANGE && heightRange <= 30;
    }
    
    @Unique
    private boolean hasMountainInRadiusOptimized(Level level, BlockPos center) {
        int centerChunkX = center.getX() >> 4;
        int centerChunkZ = center.getZ() >> 4;
        
        for (int dx = -MOUNTAIN_CHUNK_RADIUS; dx <= MOUNTAIN_CHUNK_RADIUS; dx++) {
            for (int dz = -MOUNTAIN_CHUNK_RADIUS; dz <= MOUNTAIN_CHUNK_RADIUS; dz++) {
                int chunkX = centerChunkX + dx;
                int chunkZ = centerChunkZ + dz;
                
                // The centre column is checked first, then the four corners; 25 chunks times 5
                // gives up to 125 lookups, stopping at the first high one.
                int[][] positions = {{8, 8}, {0, 0}, {15, 0}, {0, 15}, {15, 15}};
                
                for (int[] pos : positions) {
                    int blockX = (chunkX << 4) + pos[0];
                    int blockZ = (chunkZ << 4) + pos[1];
                    
                    int surfaceY = level.getHeight(Heightmap.Types.WORLD_SURFACE, blockX, blockZ);
                    if (surfaceY >= MOUNTAIN_HEIGHT) {
                        return true;
                    }
                }
            }
        }
        
        return false;
    }
}
