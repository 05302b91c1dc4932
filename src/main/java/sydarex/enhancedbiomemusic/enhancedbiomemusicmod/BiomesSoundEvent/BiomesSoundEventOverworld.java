/*
 * Registers a fixed set of music sound events with the mod's deferred sound register and exposes
 * each one as a static supplier; the set covers nether biomes, overworld biomes and one standalone
 * entry. Every field initializer calls registerSound, which builds an identifier in the mod
 * namespace and gives the deferred register a factory for a variable-range sound event. Field
 * initializers run only when the class is initialized, so nothing is queued until some code
 * touches the class, and the empty registerBiomesSoundEventOverworld method does that. The static
 * fields are the only shared state, and they are filled in declaration order during that
 * initialization.
 */
package sydarex.enhancedbiomemusic.enhancedbiomemusicmod.BiomesSoundEvent;

import java.util.function.Supplier;

import sydarex.enhancedbiomemusic.enhancedbiomemusicmod.EnhancedBiomeMusic;
import sydarex.enhancedbiomemusic.enhancedbiomemusicmod.ModRegistries;

import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.neoforge.registries.DeferredHolder;

/**
 * The class also registers the music.nether.* entries. The name the game sees is always the string
 * passed to registerSound, never the Java field name, so renaming a field changes no registry
 * entry.
 */
public class BiomesSoundEventOverworld {

    /**
     * Each string below is both the registry name and the identifier path. Every one must be
     * distinct within the deferred register and use only characters valid in an identifier path;
     * the dots and underscores here are allowed. The deferred register creates the value behind
     * each supplier, not this class, so it is meant to be read only after registration has run.
     */
    public static final Supplier<SoundEvent> MUSIC_NETHER_BASALT_DELTAS = registerSound("music.nether.basalt_deltas");

    public static final Supplier<SoundEvent> MUSIC_NETHER_NETHER_WASTES = registerSound("music.nether.nether_wastes");

    public static final Supplier<SoundEvent> MUSIC_NETHER_SOUL_SAND_VALLEY = registerSound("music.nether.soul_sand_valley");

    public static final Supplier<SoundEvent> MUSIC_NETHER_CRIMSON_FOREST = registerSound("music.nether.crimson_forest");

    public static final Supplier<SoundEvent> MUSIC_NETHER_WARPED_FOREST = registerSound("music.nether.warped_forest");

    public static final Supplier<SoundEvent> MUSIC_OVERWORLD_BADLANDS = registerSound("music.overworld.badlands");

    public static final Supplier<SoundEvent> MUSIC_OVERWORLD_WOODED_BADLANDS = registerSound("music.overworld.wooded_badlands");

    public static final Supplier<SoundEvent> MUSIC_OVERWORLD_BAMBOO_JUNGLE = registerSound("music.overworld.bamboo_jungle");

    public static final Supplier<SoundEvent> MUSIC_OVERWORLD_BAMBOO_JUNGLE_HILLS = registerSound("music.overworld.bamboo_jungle_hills");

    public static final Supplier<SoundEvent> MUSIC_OVERWORLD_BEACH = registerSound("music.overworld.beach");

    public static final Supplier<SoundEvent> MUSIC_OVERWORLD_BIRCH_FOREST = registerSound("music.overworld.birch_forest");

    public static final Supplier<SoundEvent> MUSIC_OVERWORLD_BIRCH_FOREST_HILLS = registerSound("music.overworld.birch_forest_hills");

    public static final Supplier<SoundEvent> MUSIC_OVERWORLD_CHERRY_GROVE = registerSound("music.overworld.cherry_grove");

    public static final Supplier<SoundEvent> MUSIC_OVERWORLD_OCEANS = registerSound("music.overworld.oceans");

    public static final Supplier<SoundEvent> MUSIC_OVERWORLD_DARK_FOREST = registerSound("music.overworld.dark_forest");

    public static final Supplier<SoundEvent> MUSIC_OVERWORLD_DARK_FOREST_HILLS = registerSound("music.overworld.dark_forest_hills");

    public static final Supplier<SoundEvent> MUSIC_OVERWORLD_DEEP_DARK = registerSound("music.overworld.deep_dark");

    public static final Supplier<SoundEvent> MUSIC_OVERWORLD_DESERT = registerSound("music.overworld.desert");

    public static final Supplier<SoundEvent> MUSIC_OVERWORLD_DRIPSTONE_CAVES = registerSound("music.overworld.dripstone_caves");

    public static final Supplier<SoundEvent> MUSIC_OVERWORLD_ERODED_BADLANDS = registerSound("music.overworld.eroded_badlands");

    public static final Supplier<SoundEvent> MUSIC_OVERWORLD_FLOWER_FOREST = registerSound("music.overworld.flower_forest");

    public static final Supplier<SoundEvent> MUSIC_OVERWORLD_FOREST = registerSound("music.overworld.forest");

    public static final Supplier<SoundEvent> MUSIC_OVERWORLD_FOREST_HILLS = registerSound("music.overworld.forest_hills");

    public static final Supplier<SoundEvent> MUSIC_OVERWORLD_FROZEN_PEAKS = registerSound("music.overworld.frozen_peaks");

    public static final Supplier<SoundEvent> MUSIC_OVERWORLD_GROVE = registerSound("music.overworld.grove");

    public static final Supplier<SoundEvent> MUSIC_OVERWORLD_ICE_SPIKES = registerSound("music.overworld.ice_spikes");

    public static final Supplier<SoundEvent> MUSIC_OVERWORLD_JAGGED_PEAKS = registerSound("music.overworld.jagged_peaks");

    /**
     * This entry has no music.overworld. prefix; its path is exactly only_c418_music, so anything
     * that looks it up by name must use that bare string.
     */
    public static final Supplier<SoundEvent> ONLY_C418_MUSIC = registerSound("only_c418_music");

    public static final Supplier<SoundEvent> MUSIC_OVERWORLD_JUNGLE = registerSound("music.overworld.jungle");

    public static final Supplier<SoundEvent> MUSIC_OVERWORLD_JUNGLE_HILLS = registerSound("music.overworld.jungle_hills");

    public static final Supplier<SoundEvent> MUSIC_OVERWORLD_LUSH_CAVES = registerSound("music.overworld.lush_caves");

    public static final Supplier<SoundEvent> MUSIC_OVERWORLD_MANGROVE_SWAMP = registerSound("music.overworld.mangrove_swamp");

    public static final Supplier<SoundEvent> MUSIC_OVERWORLD_MEADOW = registerSound("music.overworld.meadow");

    public static final Supplier<SoundEvent> MUSIC_OVERWORLD_OLD_GROWTH_BIRCH_FOREST = registerSound("music.overworld.old_growth_birch_forest");

    public static final Supplier<SoundEvent> MUSIC_OVERWORLD_OLD_GROWTH_BIRCH_FOREST_HILLS = registerSound("music.overworld.old_growth_birch_forest_hills");

    /**
     * The field says PINE_TAIGA but the registered path is music.overworld.old_growth_taiga. The
     * same split holds for the hills variant below and for the mountain hills variant further
     * down, so name-based lookups must use the path.
     */
    public static final Supplier<SoundEvent> MUSIC_OVERWORLD_OLD_GROWTH_PINE_TAIGA = registerSound("music.overworld.old_growth_taiga");

    public static final Supplier<SoundEvent> MUSIC_OVERWORLD_OLD_GROWTH_PINE_TAIGA_HILLS = registerSound("music.overworld.old_growth_taiga_hills");

    public static final Supplier<SoundEvent> MUSIC_OVERWORLD_PLAINS = registerSound("music.overworld.plains");

    public static final Supplier<SoundEvent> MUSIC_OVERWORLD_PLAINS_HILLS = registerSound("music.overworld.plains_hills");

    public static final Supplier<SoundEvent> MUSIC_OVERWORLD_SAVANNA = registerSound("music.overworld.savanna");

    public static final Supplier<SoundEvent> MUSIC_OVERWORLD_SAVANNA_HILLS = registerSound("music.overworld.savanna_hills");

    public static final Supplier<SoundEvent> MUSIC_OVERWORLD_SAVANNA_PLATEAU = registerSound("music.overworld.savanna_plateau");

    public static final Supplier<SoundEvent> MUSIC_OVERWORLD_SNOWY_PLAINS = registerSound("music.overworld.snowy_plains");

    public static final Supplier<SoundEvent> MUSIC_OVERWORLD_SNOWY_PLAINS_HILLS = registerSound("music.overworld.snowy_plains_hills");

    public static final Supplier<SoundEvent> MUSIC_OVERWORLD_SNOWY_SLOPES = registerSound("music.overworld.snowy_slopes");

    public static final Supplier<SoundEvent> MUSIC_OVERWORLD_SNOWY_TAIGA = registerSound("music.overworld.snowy_taiga");

    public static final Supplier<SoundEvent> MUSIC_OVERWORLD_SNOWY_TAIGA_HILLS = registerSound("music.overworld.snowy_taiga_hills");

    public static final Supplier<SoundEvent> MUSIC_OVERWORLD_SPARSE_JUNGLE = registerSound("music.overworld.sparse_jungle");

    public static final Supplier<SoundEvent> MUSIC_OVERWORLD_SPARSE_JUNGLE_HILLS = registerSound("music.overworld.sparse_jungle_hills");

    public static final Supplier<SoundEvent> MUSIC_OVERWORLD_STONY_PEAKS = registerSound("music.overworld.stony_peaks");

    public static final Supplier<SoundEvent> MUSIC_OVERWORLD_STONY_SHORE = registerSound("music.overworld.stony_shore");

    public static final Supplier<SoundEvent> MUSIC_OVERWORLD_STONY_SHORE_HILLS = registerSound("music.overworld.stony_shore_hills");

    public static final Supplier<SoundEvent> MUSIC_OVERWORLD_SUNFLOWER_PLAINS = registerSound("music.overworld.sunflower_plains");

    public static final Supplier<SoundEvent> MUSIC_OVERWORLD_SWAMP = registerSound("music.overworld.swamp");

    public static final Supplier<SoundEvent> MUSIC_OVERWORLD_TAIGA = registerSound("music.overworld.taiga");

    public static final Supplier<SoundEvent> MUSIC_OVERWORLD_TAIGA_HILLS = registerSound("music.overworld.taiga_hills");

    public static final Supplier<SoundEvent> MUSIC_OVERWORLD_WINDSWEPT_FOREST = registerSound("music.overworld.windswept_forest");

    public static final Supplier<SoundEvent> MUSIC_OVERWORLD_SULFUR_CAVES = registerSound("music.overworld.sulfur_caves");

    public static final Supplier<SoundEvent> MUSIC_OVERWORLD_MOUNTAIN_BADLANDS = registerSound("music.overworld.mountain_badlands");

    public static final Supplier<SoundEvent> MUSIC_OVERWORLD_MOUNTAIN_BADLANDS_PLATEAU = registerSound("music.overworld.mountain_badlands_plateau");

    public static final Supplier<SoundEvent> MUSIC_OVERWORLD_BADLANDS_PLATEAU = registerSound("music.overworld.badlands_plateau");

    public static final Supplier<SoundEvent> MUSIC_OVERWORLD_MOUNTAIN_OLD_GROWTH_BIRCH_FOREST_HILLS = registerSound("music.overworld.mountain_old_growth_birch_forest_hills");

    public static final Supplier<SoundEvent> MUSIC_OVERWORLD_MOUNTAIN_BIRCH_FOREST_HILLS = registerSound("music.overworld.mountain_birch_forest_hills");

    public static final Supplier<SoundEvent> MUSIC_OVERWORLD_MOUNTAIN_FOREST_HILLS = registerSound("music.overworld.mountain_forest_hills");

    public static final Supplier<SoundEvent> MUSIC_OVERWORLD_MOUNTAIN_OLD_GROWTH_PINE_TAIGA_HILLS = registerSound("music.overworld.mountain_old_growth_taiga_hills");

    public static final Supplier<SoundEvent> MUSIC_OVERWORLD_MOUNTAIN_TAIGA_HILLS = registerSound("music.overworld.mountain_taiga_hills");

    public static final Supplier<SoundEvent> MUSIC_OVERWORLD_MOUNTAIN_BAMBOO_JUNGLE_HILLS = registerSound("music.overworld.mountain_bamboo_jungle_hills");

    public static final Supplier<SoundEvent> MUSIC_OVERWORLD_MOUNTAIN_JUNGLE_HILLS = registerSound("music.overworld.mountain_jungle_hills");

    public static final Supplier<SoundEvent> MUSIC_OVERWORLD_MOUNTAIN_SPARSE_JUNGLE_HILLS = registerSound("music.overworld.mountain_sparse_jungle_hills");

    public static final Supplier<SoundEvent> MUSIC_OVERWORLD_MOUNTAIN_SAVANNA_PLATEAU = registerSound("music.overworld.mountain_savanna_plateau");

    public static final Supplier<SoundEvent> MUSIC_OVERWORLD_MOUNTAIN_PLAINS_HILLS = registerSound("music.overworld.mountain_plains_hills");

    public static final Supplier<SoundEvent> MUSIC_OVERWORLD_MOUNTAIN_SAVANNA_HILLS = registerSound("music.overworld.mountain_savanna_hills");

    public static final Supplier<SoundEvent> MUSIC_OVERWORLD_PALE_GARDEN = registerSound("music.overworld.pale_garden");

    public static final Supplier<SoundEvent> MUSIC_OVERWORLD_DAPPLED_FOREST = registerSound("music.overworld.dappled_forest");

    /**
     * Builds the namespaced identifier once and registers a factory under the same name. For
     * example, "music.overworld.beach" becomes the identifier MODID:music.overworld.beach with
     * registry name music.overworld.beach. The returned DeferredHolder is stored in a
     * Supplier-typed field, so callers see only get().
     */
    private static DeferredHolder<SoundEvent, SoundEvent> registerSound(String name) {
        // The identifier is computed eagerly during class initialization and captured by the
        // lambda, so the lambda does no string work when the deferred register later invokes it.
        Identifier id = Identifier.fromNamespaceAndPath(EnhancedBiomeMusic.MODID, name);
        // The factory is not called here; the deferred register invokes it when it fills the sound
        // registry. A variable-range event has no fixed hearing distance, so how far it carries
        // follows from the volume it is played at.
        return ModRegistries.DEFERRED_SOUNDS.register(name, () -> SoundEvent.createVariableRangeEvent(id));
    }
    /**
     * Has an empty body: calling any static method makes the JVM initialize the class, which runs
     * every field initializer above and so queues all the registrations. It has to be called
     * before the deferred register is processed, or these entries are not queued in time.
     */
    public static void registerBiomesSoundEventOverworld() {}
}
