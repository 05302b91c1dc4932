/*
 * Injected at the head of every MusicManager tick, this picks a badlands track when nothing is
 * playing. A mountain track starts at once when the player stands at height 145 or more and at
 * least three sampled surface columns nearby reach that height. A plateau track starts after a
 * 300-tick countdown when any surface within 32 blocks reaches it. Self-block timers count down
 * every tick and keep the same track from repeating. Nothing starts while ModState reports its
 * global block, and each start resets the other biomes' self timers there; leaving the world
 * clears the countdown and these timers.
 */
package sydarex.enhancedbiomemusic.enhancedbiomemusicmod.mixin;

import java.util.function.Supplier;

import sydarex.enhancedbiomemusic.enhancedbiomemusicmod.BiomesSoundEvent.BiomesSoundEventOverworld;
import sydarex.enhancedbiomemusic.enhancedbiomemusicmod.ModState;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.MusicManager;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.sounds.Music;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.levelgen.Heightmap;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(MusicManager.class)
public class BadlandsDelayMixin {
    @Shadow
    private Minecraft minecraft;

    @Shadow
    private SoundInstance currentMusic;

    @Shadow
    public void startPlaying(Music loop) {
    }

    /**
     * Hills countdown in ticks. It only decrements on ticks that reach the countdown block: no
     * music playing, player in badlands, terrain rated hills.
     */
    @Unique
    private int delayTicks = 0;
    @Unique
    private int pendingType = 0; // 0 = нет, 2 = холмы, 3 = горы
    @Unique
    private int lastMountainType = 0; // 0 = не горы, 2 = холмы, 3 = гора

    @Unique
    private static final int MOUNTAIN_HILLS_DELAY = 300; // 15 секунд задержка для холмов

    /**
     * Set after the mountain track starts and decremented every tick. While it is positive the
     * mountain branch returns early, and resetBadlandsTimers zeroes it.
     */
    private int mountainSelfBlockTimer = 0;
    private int hillsSelfBlockTimer = 0;
    /**
     * Remembers whether a level existed on the previous tick, so cleanup runs once, on the tick
     * the level becomes null.
     */
    @Unique
    private boolean worldLoaded = false;

    // Музыка
    @Unique
    private Music mountainMusic = null;
    /**
     * Both Music objects are built lazily on first use and then reused: mountains with a fixed
     * 6000-tick delay, hills with a fixed 7200-tick delay.
     */
    @Unique
    private Music hillsMusic = null;

    /**
     * Wraps the supplied SoundEvent in a direct holder so it can be passed to the Music
     * constructor.
     */
    @Unique
    private Holder<SoundEvent> getHolder(Supplier<SoundEvent> supplier) {
        return Holder.direct(supplier.get());
    }

    /**
     * Called on world exit and right after ModState.resetAllSelfTimersExcept whenever a badlands
     * track is started or armed.
     */
    @Unique
    private void resetBadlandsTimers() {
        mountainSelfBlockTimer = 0;
        hillsSelfBlockTimer = 0;
    }

    /**
     * At 20 ticks per second, 27600 ticks is 23 minutes and 9600 is 8 minutes; ModState holds this
     * block for all biomes.
     */
    @Unique
    private static final int GLOBAL_BLOCK_TICKS_MOUNTAIN = 27600;
    @Unique
    private static final int GLOBAL_BLOCK_TICKS_HILLS = 9600;
    @Unique
    private static final int HILLS_SELF_BLOCK_TICKS = 31200; // 26 минут
    @Unique
    private static final int MOUNTAIN_SELF_BLOCK_TICKS = 27600; // 23 минуты

    /**
     * The same threshold is used for the player's own Y and for every sampled surface height.
     */
    @Unique
    private static final int MOUNTAIN_HEIGHT = 145;   // Минимальная высота для гор

    @Inject(method = "tick", at = @At("HEAD"))
    private void onTick(CallbackInfo ci) {
        Level level = this.minecraft.level;

        // Timers tick down before any early return, so they keep running while music plays or the
        // player is elsewhere.
        if (hillsSelfBlockTimer > 0) hillsSelfBlockTimer--;
        if (mountainSelfBlockTimer > 0) mountainSelfBlockTimer--;

        // A level appearing only sets the flag and processing continues; a level disappearing
        // resets state and skips the rest of the tick.
        if (level != null && !worldLoaded) {
            worldLoaded = true;
        } else if (level == null && worldLoaded) {
            worldLoaded = false;
            delayTicks = 0;
            pendingType = 0;
            lastMountainType = 0;
            resetBadlandsTimers(); // Сброс таймеров при выходе из мира
            return;
        }

        if (level == null || minecraft.player == null) return;
        // Because of this return, the hills countdown below pauses while any music is playing.
        if (this.currentMusic != null) return;

        BlockPos pos = minecraft.player.blockPosition();
        Holder<Biome> biome = level.getBiome(pos);
        boolean isBadlands = biome.is(Biomes.BADLANDS) || biome.is(Biomes.ERODED_BADLANDS) || biome.is(Biomes.WOODED_BADLANDS);
        if (!isBadlands) return;

        // 3-ранговая система определения типа местности
        int playerY = pos.getY();
        // The && skips the 49-column scan unless the player is high enough; mountain outranks
        // hills when both hold.
        boolean isMountain = playerY >= MOUNTAIN_HEIGHT && hasHighPoints(level, pos);
        boolean isHillsNearby = hasMountainsNearby(level, pos);

        // 0 = не горы, 2 = холмы рядом, 3 = горы
        int currentMountainType = 0;
        if (isMountain) {
            currentMountainType = 3; // горы
        } else if (isHillsNearby) {
            currentMountainType = 2; // холмы рядом
        }

        // This return comes before the countdown block, so an armed hills countdown freezes with
        // pendingType still 2 and resumes once the player is back in hills terrain.
        if (currentMountainType == 0) {
            this.lastMountainType = 0;
            return;
        }

        // Логика в зависимости от типа местности
        if (currentMountainType == 3) {
            // Логика для гор
            if (mountainSelfBlockTimer > 0) return;
            // When globally blocked nothing changes, and the check repeats on the next qualifying
            // tick.
            if (!ModState.isGlobalDelayBlocked()) {
                ModState.resetAllSelfTimersExcept(Biomes.BADLANDS);
                resetBadlandsTimers();

                if (mountainMusic == null) {
                    mountainMusic = new Music(getHolder(BiomesSoundEventOverworld.MUSIC_OVERWORLD_MOUNTAIN_BADLANDS), 6000, 6000, false);
                }
                // Goes through MusicManager.startPlaying, where CreativeModeMusicMixin may
                // substitute creative music in creative mode outside the Nether and End.
                this.startPlaying(mountainMusic);
                // Both blocks are set only after playback starts; mountain self-block and global
                // block are each 23 minutes.
                ModState.setGlobalBlockTimerTicks(GLOBAL_BLOCK_TICKS_MOUNTAIN);
                mountainSelfBlockTimer = MOUNTAIN_SELF_BLOCK_TICKS;
                this.lastMountainType = 3;
            }
            return;
        } else if (currentMountainType == 2) {
            // Логика для холмов рядом
            if (hillsSelfBlockTimer > 0) return;

            if (!ModState.isGlobalDelayBlocked()) {
                ModState.resetAllSelfTimersExcept(Biomes.BADLANDS);
                resetBadlandsTimers();
                // Only arms when no countdown is pending, so staying in hills does not restart it.
                // Because resetBadlandsTimers runs just above on every such tick, standing in
                // hills also clears any remaining mountain self-block.
                if (delayTicks <= 0 && pendingType == 0) {
                    this.delayTicks = MOUNTAIN_HILLS_DELAY;
                    this.pendingType = 2; // Помечаем холмы
                }
            }
        }

        // Обработка задержки для холмов
        if (delayTicks > 0) {
            // Armed at 300, the countdown drops to 299 on the same tick. After 299 more qualifying
            // ticks it reaches 0 and the hills track may start.
            delayTicks--;
            // The global block is checked again when the countdown hits zero, not only when it was
            // armed; a countdown that ends during the block is dropped, so a new one can be armed.
            if (delayTicks == 0 && pendingType == 2 && !ModState.isGlobalDelayBlocked()) {
                if (hillsMusic == null) {
                    hillsMusic = new Music(getHolder(BiomesSoundEventOverworld.MUSIC_OVERWORLD_MOUNTAIN_BADLANDS_PLATEAU), 7200, 7200, false);
                }
                this.startPlaying(hillsMusic);
                ModState.setGlobalBlockTimerTicks(GLOBAL_BLOCK_TICKS_HILLS);
                hillsSelfBlockTimer = HILLS_SELF_BLOCK_TICKS;
                pendingType = 0;
                this.lastMountainType = 2; // Помечаем холмы
            } else if (delayTicks == 0) {
                // A countdown that ended during the global block or with nothing pending is
                // discarded.
                pendingType = 0;
            }
        }
    }

    /**
     * Samples a 7×7 grid at 4-block spacing within ±12 blocks (49 WORLD_SURFACE columns, including
     * the player's own) and returns true as soon as three reach MOUNTAIN_HEIGHT.
     */
    @Unique
    private boolean hasHighPoints(Level level, BlockPos center) {
        int high = 0;
        for (int dx = -12; dx <= 12; dx += 4) {
            for (int dz = -12; dz <= 12; dz += 4) {
                int y = level.getHeight(Heightmap.Types.WORLD_SURFACE, center.getX() + dx, center.getZ() + dz);
                if (y >= MOUNTAIN_HEIGHT) {
                    high++;
                    if (high >= 3) return true;
                }
            }
        }
        return high >= 3;
    }

    /**
     * Samples a 9×9 grid at 8-block spacing within ±32 blocks (81 columns) and returns true on the
     * first column at or above MOUNTAIN_HEIGHT.
     */
    @Unique
    private boolean hasMountainsNearby(Level level, BlockPos center) {
        for (int dx = -32; dx <= 32; dx += 8) {
            for (int dz = -32; dz <= 32; dz += 8) {
                int y = level.getHeight(Heightmap.Types.WORLD_SURFACE, center.getX() + dx, center.getZ() + dz);
                if (y >= MOUNTAIN_HEIGHT) return true;
            }
        }
        return false;
    }


}
