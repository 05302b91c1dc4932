/*
 * Checks which Music the client's getSituationalMusic gives with the mod's mixins applied, for
 * biomes, dimensions and the terrain around the player. Each test starts a fresh Game session,
 * sets biomes and surface heights with scenario lines, and reads the result through Game.chosen,
 * which drops the mod's namespace so that the game's own tracks keep their minecraft: prefix. Hill
 * verdicts and river choices are kept per chunk for a number of calls, so most terrain changes are
 * followed by a move into another chunk before the next read.
 */
package sydarex.enhancedbiomemusic.enhancedbiomemusicmod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static sydarex.enhancedbiomemusic.enhancedbiomemusicmod.Game.chosen;

import org.junit.jupiter.api.Test;

import standin.Host;

/** Music chosen by biome and terrain: the mixins on Minecraft.getSituationalMusic. */
class SituationalMusicTest {
    /**
     * What the game itself gives in a world: its game music with a delay of 12000 to 24000.
     */
    private static final String HOST_MUSIC = "minecraft:music.game 12000-24000";

    /** The music chosen after the scenario lines; a move to a new chunk makes the terrain mixins scan again. */
    private static String after(Host host, String... scenario) {
        // Lines run in order, so a move listed last makes the scan see the terrain set before it.
        host.run(scenario);
        return chosen(host);
    }

    @Test
    void biomesGetTheirOwnTracks() {
        // Delays differ by biome: a fixed 6000 for frozen peaks, 8400 for lush caves, 12000 to
        // 24000 for most, and one track id can come with two delays, as windswept gravelly hills
        // and mushroom fields show.
        Host host = Game.start("player 8 70 8 survival", "join");
        assertEquals("music.overworld.oceans 12000-24000", after(host, "biome deep_frozen_ocean"));
        assertEquals("music.overworld.beach 12000-24000", after(host, "biome snowy_beach"));
        assertEquals("music.overworld.frozen_peaks 6000-6000", after(host, "biome frozen_peaks"));
        assertEquals("music.overworld.lush_caves 8400-8400", after(host, "biome lush_caves"));
        assertEquals("music.overworld.pale_garden 12000-24000", after(host, "biome pale_garden"));
        assertEquals("only_c418_music 6000-6000", after(host, "biome windswept_gravelly_hills"));
        assertEquals("only_c418_music 12000-24000", after(host, "biome mushroom_fields"));
        assertEquals("music.nether.soul_sand_valley 12000-24000", after(host, "dimension the_nether", "biome soul_sand_valley"));
    }

    @Test
    void theEndUnlistedBiomesAndTerrainInTheNetherKeepTheHostsChoice() {
        // Sunflower plains has no track of its own, and the End keeps the game's music even in
        // jagged peaks.
        Host host = Game.start("biome sunflower_plains", "player 8 70 8 survival", "join");
        assertEquals(HOST_MUSIC, chosen(host));
        assertEquals(HOST_MUSIC, after(host, "dimension the_end", "biome jagged_peaks"));
        // In the nether a raised square and a jagged peaks spot sit nearby, terrain that changes
        // an overworld track, yet forest, snowy taiga and river each keep the game's music.
        host.run("dimension the_nether", "surface 64", "surface 120 16 0 31 15", "biome jagged_peaks 40 8 40 8");
        assertEquals(HOST_MUSIC, after(host, "biome forest -100 -100 30 100", "move 8 70 24"));
        assertEquals(HOST_MUSIC, after(host, "biome snowy_taiga -100 -100 30 100", "move 8 110 40"));
        assertEquals(HOST_MUSIC, after(host, "biome river -100 -100 30 100", "move 8 70 56"));
    }

    @Test
    void hillsAndPeaksNearbyChangeTheForestTrack() {
        // On flat ground at 64 forest plays its own track; a raised square at 100 in the next
        // chunks gives forest hills after a move to z 40, and a jagged peaks spot at 40 40 then
        // gives the mountain variant without a move.
        Host host = Game.start("biome forest", "surface 64", "player 8 70 8 survival", "join");
        assertEquals("music.overworld.forest 12000-24000", chosen(host));
        assertEquals("music.overworld.forest_hills 7200-7200", after(host, "surface 100 16 16 31 31", "move 8 70 40"));
        assertEquals("music.overworld.mountain_forest_hills 7200-7200", after(host, "biome jagged_peaks 40 40 40 40"));
    }

    @Test
    void aHillNeedsASpreadOf15AndAHighPointOf96() {
        // Ground at 82: a square at 96 is a spread of 14 and no hill; 97 makes a spread of 15 with
        // a high point of 97 and plains hills plays; on ground at 60 a square at 95 spreads 35 but
        // tops out below 96, so no hill.
        Host host = Game.start("biome plains", "surface 82", "player 8 70 8 survival", "join");
        assertEquals("music.overworld.plains 12000-24000", after(host, "surface 96 16 0 31 15"));
        assertEquals("music.overworld.plains_hills 7200-7200", after(host, "surface 97 16 0 31 15", "move 8 70 -8"));
        assertEquals("music.overworld.plains 12000-24000", after(host, "surface 60", "surface 95 16 0 31 15", "move 8 70 24"));
        // Stony shore and dark forest have no mountain variant.
        assertEquals("music.overworld.stony_shore_hills 7200-7200",
            after(host, "biome stony_shore", "biome stony_peaks 40 8 40 8", "surface 96 16 0 31 15", "move 24 70 24"));
    }

    @Test
    void savannaPlateauGetsMountainMusicOnlyNextToPeaks() {
        // Savanna plateau keeps the game's music on flat ground and gets its mountain track only
        // once a frozen peaks spot lies nearby.
        Host host = Game.start("biome savanna_plateau", "surface 64", "player 8 70 8 survival", "join");
        assertEquals(HOST_MUSIC, chosen(host));
        assertEquals("music.overworld.mountain_savanna_plateau 7200-7200", after(host, "biome frozen_peaks -24 -24 -24 -24"));
    }

    @Test
    void aHillVerdictIsReusedFor40CallsInAChunk() {
        // The first read settles on plain taiga; after the raised square appears, the 40 reads in
        // the loop still give that verdict and the read after them scans again and finds the hill.
        Host host = Game.start("biome taiga", "surface 64", "player 8 70 8 survival", "join");
        assertEquals("music.overworld.taiga 12000-24000", chosen(host));
        host.run("surface 120 16 0 31 15");
        for (int call = 0; call < 40; call++) {
            assertEquals("music.overworld.taiga 12000-24000", chosen(host));
        }
        assertEquals("music.overworld.taiga_hills 7200-7200", chosen(host));
        // A move to another chunk scans at once, so lowering the square shows plain taiga again.
        assertEquals("music.overworld.taiga 12000-24000", after(host, "surface 64 16 0 31 15", "move 8 70 24"));
    }

    @Test
    void badlandsTrackFollowsTheHeightOfTheGround() {
        // Eroded badlands by ground height: flat keeps its own track, a square at 84 gives
        // badlands plateau, one at 145 the mountain plateau, and standing on a patch at 150 the
        // mountain track itself.
        Host host = Game.start("biome eroded_badlands", "surface 64", "player 8 70 8 survival", "join");
        assertEquals("music.overworld.eroded_badlands 12000-24000", chosen(host));
        assertEquals("music.overworld.badlands_plateau 7200-7200", after(host, "surface 84 16 0 31 15", "move 8 70 24"));
        assertEquals("music.overworld.mountain_badlands_plateau 7200-7200", after(host, "surface 145 40 40 55 55", "move 8 70 40"));
        assertEquals("music.overworld.mountain_badlands 6000-6000", after(host, "surface 150 0 56 8 64", "move 4 150 60"));
    }

    @Test
    void aBadlandsMountainNeedsThreeHighPointsAndAPlateauASpreadOfAtMost30() {
        Host host = Game.start("biome wooded_badlands", "surface 64", "player 8 70 8 survival", "join");
        // A square at 95 over ground at 64 is a spread of 31, one more than a plateau allows, so
        // wooded badlands keeps its own track.
        assertEquals("music.overworld.wooded_badlands 12000-24000", after(host, "surface 95 16 0 31 15", "move 8 70 24"));
        // Two high points: not on a mountain, but a mountain within two chunks.
        assertEquals("music.overworld.mountain_badlands_plateau 7200-7200", after(host, "surface 150 4 56 8 56", "move 4 150 60"));
        // Widening the strip to x 0 adds the third high point; standing at z 44, off the strip,
        // the mountain is only nearby and the plateau track plays.
        assertEquals("music.overworld.mountain_badlands_plateau 7200-7200", after(host, "surface 150 0 56 8 56", "move 4 144 44"));
    }

    @Test
    void snowyBiomesTakeGroveThenSnowySlopesThenHeight() {
        // At y 106 snowy plains turns to its hills track; a snowy slopes area nearby overrides
        // that, and a grove nearby overrides snowy slopes.
        Host host = Game.start("biome snowy_plains", "player 8 70 8 survival", "join");
        assertEquals("music.overworld.snowy_plains 12000-24000", chosen(host));
        assertEquals("music.overworld.snowy_plains_hills 7200-7200", after(host, "move 8 106 24"));
        assertEquals("music.overworld.snowy_slopes 7200-7200", after(host, "biome snowy_slopes 32 32 47 47", "move 8 106 40"));
        assertEquals("music.overworld.grove 7200-7200", after(host, "biome grove -32 32 -17 47", "move 8 106 56"));
    }

    @Test
    void aRiverTakesTheBestBiomeNearbyBeforeTheNearest() {
        // The player stands in the river, ringed by ocean; flower forest, farther away in the
        // chunks to the east, is chosen over the nearer ocean.
        Host host = Game.start("biome ocean", "biome river -20 -20 20 20", "biome flower_forest 32 0 47 15", "player 0 64 0 survival", "join");
        assertEquals("music.overworld.flower_forest 6000-6000", chosen(host));
    }

    @Test
    void aRiverNeverTakesRiversOrCavesAndBreaksTiesByDistance() {
        // At 8 20 the player is in frozen river; lush caves, the nearest biome, is skipped as a
        // cave, and of swamp and desert the nearer swamp wins.
        Host host = Game.start("biome frozen_river", "biome lush_caves 0 0 15 15", "biome desert 32 0 47 15",
            "biome swamp 16 0 31 15", "player 8 64 20 survival", "join");
        assertEquals("music.overworld.swamp 6000-6000", chosen(host));
    }

    @Test
    void aRiverChoiceServes80CallsInAChunk() {
        // The first read picks birch forest; after flower forest replaces it, reads 2 to 80 still
        // give birch forest and the 81st chooses again.
        Host host = Game.start("biome river", "biome birch_forest 32 0 47 15", "player 8 64 8 survival", "join");
        assertEquals("music.overworld.birch_forest 6000-6000", chosen(host));
        host.run("biome flower_forest 32 0 47 15");
        for (int call = 1; call < 80; call++) {
            assertEquals("music.overworld.birch_forest 6000-6000", chosen(host));
        }
        assertEquals("music.overworld.flower_forest 6000-6000", chosen(host));
        // A move to another chunk chooses again at once.
        assertEquals("music.overworld.desert 6000-6000", after(host, "biome desert 32 0 47 15", "move 8 64 24"));
    }
}
