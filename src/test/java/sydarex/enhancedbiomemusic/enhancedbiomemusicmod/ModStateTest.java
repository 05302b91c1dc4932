/*
 * Tests ModState's timers and flags, both called directly and driven by a host session that ticks
 * the music loop. ModState is static and shared across tests, so launch resets it before each one
 * and expectBlocks resets it again between its cases. All timers are in ticks: marking a biome's
 * track as played starts a global block and that biome's own block, tickTimers counts them down
 * and clears the flag when the own block ends, and the startWaitingFor methods arm a wait that
 * decrementWaitTicks counts down.
 */
package sydarex.enhancedbiomemusic.enhancedbiomemusicmod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static sydarex.enhancedbiomemusic.enhancedbiomemusicmod.Game.playing;

import java.util.function.Consumer;
import java.util.function.IntSupplier;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.minecraft.world.level.biome.Biomes;
import standin.Host;

/** Delayed biome music with its block timers: MusicManagerMixin on ModState. */
class ModStateTest {

    @BeforeEach
    void launch() {
        ModState.resetOnWorldExit();
    }

    @Test
    void aBiomeTrackStartsAfterItsWaitAndBlocksWhenItEnds() {
        // After one tick in jagged peaks at y 120 the mod is waiting rather than playing; the
        // track starts on the next tick.
        Host host = Game.start("track-length 20", "biome jagged_peaks", "player 8 120 8 survival", "join", "tick 1");
        assertTrue(ModState.isWaitingForMusic());
        host.run("tick 1");
        // The mod's track has a fixed delay, the same minimum and maximum.
        assertEquals("music.overworld.jagged_peaks 6000-6000", playing(host));
        // Marking grove as played and then zeroing the global block leaves only grove's own block
        // running, so the grove check below shows that the end of the jagged peaks track clears
        // another biome's block.
        ModState.setHasPlayedGroveMusic(true);
        ModState.setGlobalBlockTimerTicks(0);
        host.run("tick 21");
        // 27600 for both: the values that setHasPlayedJaggedPeaksMusic sets, as expectBlocks
        // shows.
        assertEquals(27600, ModState.getGlobalBlockTimer());
        assertEquals(27600, ModState.getJaggedPeaksSelfBlockTimer());
        assertEquals(0, ModState.getGroveDelayBlockTimer());
        // Leaving the world clears both blocks.
        host.run("leave", "tick 1");
        assertEquals(0, ModState.getGlobalBlockTimer());
        assertEquals(0, ModState.getJaggedPeaksSelfBlockTimer());
    }

    @Test
    void leavingAfterTheGlobalBlockEndsStillClearsACaveBlock() {
        // After 222 ticks in lush caves at y 40 its own block reads 28800, the full length, while
        // its global block is only 3600 long.
        Host host = Game.start("track-length 20", "biome lush_caves", "player 8 40 8 survival", "join", "tick 222");
        assertEquals(28800, ModState.getLushCavesSelfBlockTimer());
        // 3600 more ticks run the global block out while the lush caves block still has time left;
        // leaving and rejoining must clear it too, so a new wait of 200 ticks starts.
        host.run("tick 3600", "leave", "tick 1", "join", "tick 1");
        assertEquals(200, ModState.getWaitTicks());
    }

    @Test
    void aWaitIsRefusedBelowY55AndCancelledByLeavingTheBiomeOrCreativeMode() {
        // At y 54, one below 55, no wait starts in stony peaks.
        Host host = Game.start("biome stony_peaks", "player 8 54 8 survival", "join", "tick 1");
        assertFalse(ModState.isWaitingForMusic());
        // Deep dark is not refused at the same height; its wait starts at 600.
        host.run("biome deep_dark", "tick 1");
        assertEquals(600, ModState.getWaitTicks());
        // Plains over x and z 0 to 15 puts the player at 8 54 8 outside deep dark and cancels the
        // wait; moving to z 24, past that square, brings deep dark back and a wait starts again.
        host.run("biome plains 0 0 15 15", "tick 1");
        assertFalse(ModState.isWaitingForMusic());
        host.run("move 8 54 24", "tick 1");
        assertTrue(ModState.isWaitingForMusic());
        // Switching to creative cancels the wait.
        host.run("mode creative", "tick 1");
        assertFalse(ModState.isWaitingForMusic());
    }

    @Test
    void canPlayNeedsNoOwnBlockAndNoGlobalBlock() {
        // With nothing played grove can play; grove's flag then starts the global block, which
        // stops deep dark although deep dark has no block of its own, and zeroing only the global
        // block frees deep dark while grove stays under its own timer.
        assertTrue(ModState.canPlayGrove());
        ModState.setHasPlayedGroveMusic(true);
        assertFalse(ModState.canPlayDeepDark());
        ModState.setGlobalBlockTimerTicks(0);
        assertTrue(ModState.canPlayDeepDark());
        assertFalse(ModState.canPlayGrove());
    }

    @Test
    void eachPlayedBiomeStartsTheGlobalBlockAndItsOwn() {
        // Each row gives the played-flag setter, the biome's own timer, then the expected global
        // and own lengths in ticks.
        expectBlocks(ModState::setHasPlayedJaggedPeaksMusic, ModState::getJaggedPeaksSelfBlockTimer, 27600, 27600);
        expectBlocks(ModState::setHasPlayedFrozenPeaksMusic, ModState::getFrozenPeaksSelfBlockTimer, 27600, 27600);
        expectBlocks(ModState::setHasPlayedStonyPeaksMusic, ModState::getStonyPeaksSelfBlockTimer, 27600, 27600);
        expectBlocks(ModState::setHasPlayedCaveMusic, ModState::getCaveSelfBlockTimer, 28800, 28800);
        expectBlocks(ModState::setHasPlayedSulfurCavesMusic, ModState::getSulfurCavesSelfBlockTimer, 28800, 28800);
        // Lush caves is the only row whose global block is shorter than its own: 3600 against
        // 28800.
        expectBlocks(ModState::setHasPlayedLushCavesMusic, ModState::getLushCavesSelfBlockTimer, 3600, 28800);
        expectBlocks(ModState::setHasPlayedDeepDarkMusic, ModState::getDeepDarkSelfBlockTimer, 18000, 18000);
        // Grove and snowy slopes use a delay block timer: a global block of 9600 and an own block
        // of 31200.
        expectBlocks(ModState::setHasPlayedGroveMusic, ModState::getGroveDelayBlockTimer, 9600, 31200);
        expectBlocks(ModState::setHasPlayedSnowySlopesMusic, ModState::getSnowySlopesDelayBlockTimer, 9600, 31200);
    }

    private static void expectBlocks(Consumer<Boolean> setPlayed, IntSupplier ownBlock, int global, int own) {
        // Each call starts from a fresh ModState so the previous row's blocks cannot carry over.
        ModState.resetOnWorldExit();
        setPlayed.accept(true);
        assertEquals(global, ModState.getGlobalBlockTimer());
        assertEquals(own, ownBlock.getAsInt());
    }

    @Test
    void resetAllSelfTimersExceptKeepsOnlyTheCurrentBiomesBlock() {
        // Deep dark's flag sets the global block to 18000 and grove's later call sets it to 9600;
        // resetAllSelfTimersExcept keeps grove's block and flag, clears deep dark's, and leaves
        // that 9600 as it is.
        ModState.setHasPlayedDeepDarkMusic(true);
        ModState.setHasPlayedGroveMusic(true);
        ModState.resetAllSelfTimersExcept(Biomes.GROVE);
        assertEquals(31200, ModState.getGroveDelayBlockTimer());
        assertTrue(ModState.hasPlayedGroveMusic());
        assertEquals(0, ModState.getDeepDarkSelfBlockTimer());
        assertFalse(ModState.hasPlayedDeepDarkMusic());
        assertEquals(9600, ModState.getGlobalBlockTimer());
    }

    @Test
    void tickTimersClearsAPlayedFlagOnTheTickItsBlockEnds() {
        // The lush caves own block is 28800 long; after 28799 ticks the flag is still set and the
        // biome is still blocked.
        ModState.setHasPlayedLushCavesMusic(true);
        for (int tick = 1; tick < 28800; tick++) {
            ModState.tickTimers();
        }
        assertTrue(ModState.hasPlayedLushCavesMusic());
        assertFalse(ModState.canPlayLushCaves());
        // The 28800th tick ends the block and clears the flag on that same tick.
        ModState.tickTimers();
        assertFalse(ModState.hasPlayedLushCavesMusic());
        assertTrue(ModState.canPlayLushCaves());
    }

    @Test
    void startingAWaitIsRefusedUnderTheGlobalBlockAndSomeOwnBlocks() {
        // Grove's own block alone refuses a grove wait.
        ModState.setHasPlayedGroveMusic(true);
        ModState.setGlobalBlockTimerTicks(0);
        ModState.startWaitingForGrove(100);
        assertFalse(ModState.isWaitingForMusic());
        // Lush caves' flag restarts the global block, which refuses a cave wait; with the global
        // block cleared again, lush caves' own block still refuses lush caves.
        ModState.setHasPlayedLushCavesMusic(true);
        ModState.startWaitingForCave();
        assertFalse(ModState.isWaitingForMusic());
        ModState.setGlobalBlockTimerTicks(0);
        ModState.startWaitingForLushCaves();
        assertFalse(ModState.isWaitingForMusic());
        // Lush caves' own block does not stop a sulfur caves wait, which starts at 100.
        ModState.startWaitingForSulfurCave();
        assertEquals(100, ModState.getWaitTicks());
        // 101 decrements from 100: the wait stops at 0 instead of going negative, and the mod
        // still counts as waiting.
        for (int tick = 0; tick <= 100; tick++) {
            ModState.decrementWaitTicks();
        }
        assertEquals(0, ModState.getWaitTicks());
        assertTrue(ModState.isWaitingForMusic());
    }

    @Test
    void resetOnWorldExitClearsWaitsBlocksAndThePaleGarden() {
        // One value is set in each area resetOnWorldExit must clear: a played flag, the last
        // biome, a wait and both volumes.
        ModState.setHasPlayedStonyPeaksMusic(true);
        ModState.setLastPlayedBiome(Biomes.STONY_PEAKS);
        ModState.setGlobalBlockTimerTicks(0);
        ModState.startWaitingForDeepDark();
        ModState.setPaleGardenActive(true);
        ModState.setPaleGardenVolume(0.2f);
        ModState.setNormalVolume(0.5f);
        ModState.resetOnWorldExit();
        assertTrue(ModState.canPlayStonyPeaks());
        assertNull(ModState.getLastPlayedBiome());
        assertFalse(ModState.isWaitingForMusic());
        assertFalse(ModState.isPaleGardenActive());
        // The target of 1.0 while the pale garden is off shows the normal volume set above was
        // reset as well.
        assertEquals(0.06f, ModState.getPaleGardenVolume());
        assertEquals(1.0f, ModState.getTargetVolume());
    }

    @Test
    void volumesAreClampedAndTheTargetFollowsThePaleGarden() {
        // The pale garden volume is held between 0.06 and 0.3: 0.5 becomes 0.3 and 0 becomes 0.06.
        ModState.setPaleGardenVolume(0.5f);
        assertEquals(0.3f, ModState.getPaleGardenVolume());
        ModState.setPaleGardenVolume(0.0f);
        assertEquals(0.06f, ModState.getPaleGardenVolume());
        // The normal volume is held between 0 and 1.
        ModState.setNormalVolume(1.5f);
        assertEquals(1.0f, ModState.getNormalVolume());
        ModState.setNormalVolume(-1.0f);
        assertEquals(0.0f, ModState.getNormalVolume());
        // The target is the normal volume outside the pale garden and the pale garden volume
        // inside it: 0.7, then 0.06.
        ModState.setNormalVolume(0.7f);
        assertEquals(0.7f, ModState.getTargetVolume());
        ModState.setPaleGardenActive(true);
        assertEquals(0.06f, ModState.getTargetVolume());
    }
}
