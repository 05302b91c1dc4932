/*
 * Overrides the music Minecraft picks for the current situation by injecting at the head of
 * getSituationalMusic and setting a return value. Setting that value cancels the vanilla
 * selection. The player's biome is tested in a fixed order: Nether biomes, peaks, caves, deep
 * dark, oceans, beaches, then the remaining biomes in handleOtherBiome. The first match builds a
 * new Music with its own delay range. With no match, no level or player, the End dimension, or a
 * biome holder with no key, nothing is set and vanilla selection runs; badlands are not listed, so
 * vanilla keeps choosing there.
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
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Minecraft.class)
public class BiomesMixin {

    @Unique
    private Holder<SoundEvent> getSoundHolder(Supplier<SoundEvent> supplier) {
        return Holder.direct(supplier.get());
    }

    /**
     * A fresh Music object is built on every call; nothing is cached here.
     */
    @Inject(method = "getSituationalMusic", at = @At("HEAD"), cancellable = true)
    private void overrideBiomeMusic(CallbackInfoReturnable<Music> cir) {
        // Casting through Object is the Mixin way to reach the target Minecraft instance from
        // injected code.
        Minecraft client = (Minecraft) (Object) this;

        // Проверяем, что мир и игрок существуют
        if (client.level == null || client.player == null) {
            return;
        }

        // Получаем текущий мир (измерение)
        ResourceKey<Level> currentDimension = client.level.dimension();
        // The End is left entirely to vanilla, while Nether biomes are handled below.
        if (currentDimension == Level.END) {
            return;
        }

        // Получаем ключ биома
        ResourceKey<Biome> biomeKey = client.level.getBiome(client.player.blockPosition()).unwrapKey().orElse(null);

        // A biome holder without a registry key cannot be matched by key, so vanilla selection
        // runs.
        if (biomeKey == null) {
            return;
        }

        // This tests the name of the registry the key belongs to, not the namespace of the biome
        // id itself.
        boolean hasNamespace = biomeKey.registry().toString().contains("minecraft");

        // Если реестр ключа содержит "minecraft"
        if (hasNamespace) {
            Player player = client.player;
            Level level = client.level;
            BlockPos playerPos = player.blockPosition();
            // The holder is fetched again from the same block position, and every check below uses
            // Holder.is against a vanilla biome key.
            Holder<Biome> biome = level.getBiome(playerPos);

            // Nether tracks use a 12000 to 24000 tick delay, which is 10 to 20 minutes at 20 ticks
            // per second.
            if (biome.is(Biomes.BASALT_DELTAS)) {
                cir.setReturnValue(new Music(getSoundHolder(BiomesSoundEventOverworld.MUSIC_NETHER_BASALT_DELTAS), 12000, 24000, false));
                return;
            }
            if (biome.is(Biomes.NETHER_WASTES)) {
                cir.setReturnValue(new Music(getSoundHolder(BiomesSoundEventOverworld.MUSIC_NETHER_NETHER_WASTES), 12000, 24000, false));
                return;
            }
            if (biome.is(Biomes.SOUL_SAND_VALLEY)) {
                cir.setReturnValue(new Music(getSoundHolder(BiomesSoundEventOverworld.MUSIC_NETHER_SOUL_SAND_VALLEY), 12000, 24000, false));
                return;
            }
            if (biome.is(Biomes.CRIMSON_FOREST)) {
                cir.setReturnValue(new Music(getSoundHolder(BiomesSoundEventOverworld.MUSIC_NETHER_CRIMSON_FOREST), 12000, 24000, false));
                return;
            }
            if (biome.is(Biomes.WARPED_FOREST)) {
                cir.setReturnValue(new Music(getSoundHolder(BiomesSoundEventOverworld.MUSIC_NETHER_WARPED_FOREST), 12000, 24000, false));
                return;
            }
            // --- ГОРНЫЕ ВЕРШИНЫ ---
            if (biome.is(Biomes.JAGGED_PEAKS)) {
                cir.setReturnValue(new Music(getSoundHolder(BiomesSoundEventOverworld.MUSIC_OVERWORLD_JAGGED_PEAKS), 6000, 6000, false));
                return;
            }
            if (biome.is(Biomes.FROZEN_PEAKS)) {
                cir.setReturnValue(new Music(getSoundHolder(BiomesSoundEventOverworld.MUSIC_OVERWORLD_FROZEN_PEAKS), 6000, 6000, false));
                return;
            }
            if (biome.is(Biomes.STONY_PEAKS)) {
                cir.setReturnValue(new Music(getSoundHolder(BiomesSoundEventOverworld.MUSIC_OVERWORLD_STONY_PEAKS), 6000, 6000, false));
                return;
            }
            // Подземные биомы
            if (biome.is(Biomes.DRIPSTONE_CAVES)) {
                cir.setReturnValue(new Music(getSoundHolder(BiomesSoundEventOverworld.MUSIC_OVERWORLD_DRIPSTONE_CAVES), 8400, 8400, false));
                return;
            }
            if (biome.is(Biomes.LUSH_CAVES)) {
                cir.setReturnValue(new Music(getSoundHolder(BiomesSoundEventOverworld.MUSIC_OVERWORLD_LUSH_CAVES), 8400, 8400, false));
                return;
            }
            if (biome.is(Biomes.DEEP_DARK)) {
                cir.setReturnValue(new Music(getSoundHolder(BiomesSoundEventOverworld.MUSIC_OVERWORLD_DEEP_DARK), 12000, 24000, false));
                return;
            }

            // --- Все остальные биомы ---
            if (isOceanBiome(biome)) {
                cir.setReturnValue(new Music(getSoundHolder(BiomesSoundEventOverworld.MUSIC_OVERWORLD_OCEANS), 12000, 24000, false));
                return;
            }

            if (biome.is(Biomes.BEACH) || biome.is(Biomes.SNOWY_BEACH)) {
                cir.setReturnValue(new Music(getSoundHolder(BiomesSoundEventOverworld.MUSIC_OVERWORLD_BEACH), 12000, 24000, false));
                return;
            }

            // If handleOtherBiome matches nothing, the callback stays untouched and vanilla
            // selection proceeds.
            handleOtherBiome(biome, cir);
        }
    }

    /**
     * Continues the first-match chain. Each hit sets the return value and returns; no match leaves
     * the callback as it was.
     */
    @Unique
    private void handleOtherBiome(Holder<Biome> biome, CallbackInfoReturnable<Music> cir) {
        if (biome.is(Biomes.MANGROVE_SWAMP)) {
            cir.setReturnValue(new Music(getSoundHolder(BiomesSoundEventOverworld.MUSIC_OVERWORLD_MANGROVE_SWAMP), 12000, 24000, false));
            return;
        }

        // --- НОВЫЕ БИОМЫ: WINDSWEPT ---
        if (biome.is(Biomes.WINDSWEPT_FOREST)) {
            cir.setReturnValue(new Music(getSoundHolder(BiomesSoundEventOverworld.MUSIC_OVERWORLD_WINDSWEPT_FOREST), 6000, 6000, false));
            return;
        }
        // The three windswept hill and savanna variants and mushroom fields all use
        // ONLY_C418_MUSIC. Mushroom fields use the 12000 to 24000 range instead of a fixed 6000.
        if (biome.is(Biomes.WINDSWEPT_HILLS)) {
            cir.setReturnValue(new Music(getSoundHolder(BiomesSoundEventOverworld.ONLY_C418_MUSIC), 6000, 6000, false));
            return;
        }
        if (biome.is(Biomes.WINDSWEPT_GRAVELLY_HILLS)) {
            cir.setReturnValue(new Music(getSoundHolder(BiomesSoundEventOverworld.ONLY_C418_MUSIC), 6000, 6000, false));
            return;
        }
        if (biome.is(Biomes.WINDSWEPT_SAVANNA)) {
            cir.setReturnValue(new Music(getSoundHolder(BiomesSoundEventOverworld.ONLY_C418_MUSIC), 6000, 6000, false));
            return;
        }

        // --- НОВЫЕ БИОМЫ: ОСТАЛЬНЫЕ ---
        if (biome.is(Biomes.MUSHROOM_FIELDS)) {
            cir.setReturnValue(new Music(getSoundHolder(BiomesSoundEventOverworld.ONLY_C418_MUSIC), 12000, 24000, false));
            return;
        }
        if (biome.is(Biomes.CHERRY_GROVE)) {
            cir.setReturnValue(new Music(getSoundHolder(BiomesSoundEventOverworld.MUSIC_OVERWORLD_CHERRY_GROVE), 6000, 6000, false));
            return;
        }
        if (biome.is(Biomes.MEADOW)) {
            cir.setReturnValue(new Music(getSoundHolder(BiomesSoundEventOverworld.MUSIC_OVERWORLD_MEADOW), 7200, 7200, false));
            return;
        }
        if (biome.is(Biomes.FLOWER_FOREST)) {
            cir.setReturnValue(new Music(getSoundHolder(BiomesSoundEventOverworld.MUSIC_OVERWORLD_FLOWER_FOREST), 7200, 7200, false));
            return;
        }
        // --- НОВЫЕ БИОМЫ: ПУСТЫНЯ, БОЛОТО, ЛЕДЯНЫЕ ШИПЫ ---
        if (biome.is(Biomes.DESERT)) {
            cir.setReturnValue(new Music(getSoundHolder(BiomesSoundEventOverworld.MUSIC_OVERWORLD_DESERT), 12000, 24000, false));
            return;
        }
        if (biome.is(Biomes.SWAMP)) {
            cir.setReturnValue(new Music(getSoundHolder(BiomesSoundEventOverworld.MUSIC_OVERWORLD_SWAMP), 12000, 24000, false));
            return;
        }
        if (biome.is(Biomes.ICE_SPIKES)) {
            cir.setReturnValue(new Music(getSoundHolder(BiomesSoundEventOverworld.MUSIC_OVERWORLD_ICE_SPIKES), 12000, 24000, false));
            return;
        }

        // --- ПРОЧИЕ БИОМЫ ---
        if (biome.is(Biomes.SULFUR_CAVES)) {
            cir.setReturnValue(new Music(getSoundHolder(BiomesSoundEventOverworld.MUSIC_OVERWORLD_SULFUR_CAVES), 8400, 8400, false));
            return;
        }
        if (biome.is(Biomes.GROVE)) {
            cir.setReturnValue(new Music(getSoundHolder(BiomesSoundEventOverworld.MUSIC_OVERWORLD_GROVE), 7200, 7200, false));
            return;
        }
        if (biome.is(Biomes.SNOWY_SLOPES)) {
            cir.setReturnValue(new Music(getSoundHolder(BiomesSoundEventOverworld.MUSIC_OVERWORLD_SNOWY_SLOPES), 7200, 7200, false));
            return;
        }
        if (biome.is(Biomes.PALE_GARDEN)) {
            cir.setReturnValue(new Music(getSoundHolder(BiomesSoundEventOverworld.MUSIC_OVERWORLD_PALE_GARDEN), 12000, 24000, false));
            return;
        }
        // Last check in the chain; any later biome falls back to vanilla music.
        if (biome.is(Biomes.DAPPLED_FOREST)) {
            cir.setReturnValue(new Music(getSoundHolder(BiomesSoundEventOverworld.MUSIC_OVERWORLD_DAPPLED_FOREST), 6000, 6000, false));
            return;
        }
    }

    // Вспомогательный метод для проверки морских биомов
    @Unique
    private boolean isOceanBiome(Holder<Biome> biome) {
        // Matches exactly these nine ocean keys; any biome not listed, whatever its name, is not
        // treated as an ocean here.
        return biome.is(Biomes.OCEAN) ||
                biome.is(Biomes.DEEP_OCEAN) ||
                biome.is(Biomes.DEEP_LUKEWARM_OCEAN) ||
                biome.is(Biomes.DEEP_COLD_OCEAN) ||
                biome.is(Biomes.DEEP_FROZEN_OCEAN) ||
                biome.is(Biomes.LUKEWARM_OCEAN) ||
                biome.is(Biomes.COLD_OCEAN) ||
                biome.is(Biomes.FROZEN_OCEAN) ||
                biome.is(Biomes.WARM_OCEAN);
    }

}
