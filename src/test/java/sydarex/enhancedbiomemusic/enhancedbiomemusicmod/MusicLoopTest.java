package sydarex.enhancedbiomemusic.enhancedbiomemusicmod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static sydarex.enhancedbiomemusic.enhancedbiomemusicmod.Game.music;
import static sydarex.enhancedbiomemusic.enhancedbiomemusicmod.Game.playing;

import java.util.Set;

import org.junit.jupiter.api.Test;

import standin.Host;

/** The mixins on the music loop: badlands delays, creative music, portals, the start delay, the pale garden. */
class MusicLoopTest {

    @Test
    void onABadlandsMountainItsTrackStartsAtOnceAndBlocks() {
        Host host = Game.start("biome badlands", "surface 64", "surface 150 0 0 8 8", "player 4 150 4 survival", "join", "tick 1");
        assertEquals("music.overworld.mountain_badlands 6000-6000", playing(host));
        assertEquals(27600, ModState.getGlobalBlockTimer());
    }

    @Test
    void nearBadlandsHillsTheTrackStartsAfter300TicksAndNotDuringTheGlobalBlock() {
        // The game's own one-tick track, when its start delay runs out, pauses the countdown for a tick.
        Host host = Game.start("track-length 1", "biome badlands", "surface 64", "surface 150 40 0 40 0", "player 8 70 8 survival",
            "join", "tick 300");
        assertNull(playing(host));
        host.run("tick 1");
        assertEquals("music.overworld.mountain_badlands_plateau 7200-7200", playing(host));
        assertEquals(9600, ModState.getGlobalBlockTimer());

        Host blocked = Game.start("biome badlands", "surface 64", "surface 150 0 0 8 8", "player 4 150 4 survival", "join");
        ModState.setGlobalBlockTimerTicks(2);
        blocked.run("tick 1");
        assertNull(playing(blocked));
        blocked.run("tick 1");
        assertEquals("music.overworld.mountain_badlands 6000-6000", playing(blocked));

        // A countdown that ends during the global block is armed anew once the block is over.
        Host late = Game.start("track-length 1", "biome badlands", "surface 64", "surface 150 40 0 40 0", "player 8 70 8 survival",
            "join", "tick 100");
        ModState.setGlobalBlockTimerTicks(400);
        late.run("tick 1000");
        assertTrue(ModState.getGlobalBlockTimer() > 9000);
    }

    @Test
    void creativeModeInTheOverworldPlaysTheCreativeMusic() {
        Host host = Game.start("biome forest", "player 8 70 8 creative", "join", "tick 101");
        assertEquals("minecraft:music.creative 3600-3600", playing(host));
        host.run("dimension the_nether", "biome crimson_forest");
        music(host).startPlaying(host.minecraft.getSituationalMusic());
        assertEquals("music.nether.crimson_forest 12000-24000", playing(host));
        host.run("dimension overworld", "biome forest", "mode adventure");
        music(host).startPlaying(host.minecraft.getSituationalMusic());
        assertEquals("music.overworld.forest 12000-24000", playing(host));
    }

    @Test
    void aPortalSwitchStopsTheMusicAndDelaysTheNextTrack() {
        Host host = Game.start("track-length 100000", "biome forest", "player 8 70 8 survival", "join", "tick 101");
        int delay = music(host).nextSongDelay;
        host.run("dimension the_end", "tick 1", "dimension overworld", "tick 1");
        assertEquals("music.overworld.forest 12000-24000", playing(host));
        assertEquals(delay, music(host).nextSongDelay);
        // Each delay is counted down once on the tick that sets it.
        host.run("dimension the_nether", "tick 1");
        assertNull(music(host).currentMusic);
        assertEquals(99, music(host).nextSongDelay);
        host.run("dimension overworld", "tick 1");
        assertEquals(4799, music(host).nextSongDelay);
        host.run("leave", "tick 1", "join", "tick 1", "dimension the_nether", "tick 1");
        assertEquals(99, music(host).nextSongDelay);
    }

    @Test
    void theFirstTickInAWorldShortensTheDelay() {
        // The menu track still plays on that tick, so the game does not count the new delay down.
        Host host = Game.start("tick 150", "player 8 70 8 survival", "join", "tick 1");
        assertTrue(Set.of(40, 60, 80, 100).contains(music(host).nextSongDelay));
    }

    @Test
    void thePaleGardenFadesTheMusicDownAndBackUp() {
        Host host = Game.start("biome pale_garden", "biome forest -100 -100 15 100", "player 8 70 8 survival", "join", "tick 1");
        // No track starts, so only the mod moves the gain.
        music(host).nextSongDelay = 100000;
        music(host).currentGain = 0.5f;
        host.run("move 40 70 8", "tick 1");
        assertEquals(0.492f, music(host).currentGain, 1e-6f);
        assertTrue(ModState.isPaleGardenActive());
        host.run("tick 200");
        assertEquals(0.06f, music(host).currentGain, 1e-6f);
        host.run("move 8 70 8", "tick 1");
        assertEquals(0.07f, music(host).currentGain, 1e-6f);
        assertFalse(ModState.isPaleGardenActive());
        host.run("tick 200");
        assertEquals(0.5f, music(host).currentGain, 1e-6f);
        // Coming back in while the gain still rises keeps the first entry's gain as the target.
        host.run("move 40 70 8", "tick 10", "move 8 70 8", "tick 1", "move 40 70 8", "tick 200", "move 8 70 8", "tick 200");
        assertEquals(0.5f, music(host).currentGain, 1e-6f);
    }

    @Test
    void inThePaleGardenTheMusicKeepsPlayingAtTheFloorOf003() {
        // The game's own pale garden is silent: without the mod its fade would stop the track.
        Host host = Game.start("track-length 100000", "biome pale_garden", "player 8 70 8 survival", "join", "tick 300");
        assertNotNull(music(host).currentMusic);
        assertEquals(0.03f, music(host).currentGain, 1e-6f);
        music(host).stopPlaying();
        assertNotNull(music(host).currentMusic);
    }
}
