/*
 * Holds static state that decides when each biome's music may start: per-biome played flags,
 * per-biome self-block timers, one global block timer, a pre-start wait countdown and Pale Garden
 * volume levels. Marking a biome as played arms both its own timer and the global timer, and its
 * canPlay check then stays false until all of them are clear. tickTimers must be called once per
 * tick to count the timers down and clear played flags whose timer has run out. The
 * startWaitingFor methods arm the wait countdown, resetAllSelfTimersExcept forgets biomes the
 * player has left, and resetOnWorldExit returns everything to its defaults.
 */
package sydarex.enhancedbiomemusic.enhancedbiomemusicmod;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;

public class ModState {

	/**
	 * Played flags stay true from the matching setter until tickTimers finds that biome's self
	 * timer at zero, or until a reset clears them.
	 */
	private static boolean hasPlayedLushCavesMusic = false;

    private static boolean hasPlayedDeepDarkMusic = false;

    private static boolean hasPlayedGroveMusic = false;

    private static boolean hasPlayedSnowySlopesMusic = false;

    private static boolean hasPlayedJaggedPeaksMusic = false;

    private static boolean hasPlayedFrozenPeaksMusic = false;

    private static boolean hasPlayedStonyPeaksMusic = false;

    private static boolean hasPlayedCaveMusic = false;
    
    private static boolean hasPlayedSulfurCavesMusic = false;

    /**
     * The plateau flag has no timer: only its setter and resetOnWorldExit change it, and no
     * canPlay check reads it.
     */
    private static boolean hasPlayedMountainBadlands = false;
    private static boolean hasPlayedMountainHillsBadlands = false;
    private static boolean hasPlayedPlateauBadlands = false;

    /**
     * Stored by setLastPlayedBiome; here only its getter reads it, and resetOnWorldExit sets it
     * back to null.
     */
    private static ResourceKey<Biome> lastPlayedBiome;
    /**
     * Pre-start wait: the startWaitingFor methods set the flag and load waitTicks,
     * decrementWaitTicks counts down to zero and stops there, and only resetWaiting or the
     * world-exit reset clear the flag.
     */
    private static boolean isWaitingForMusic = false;
    private static int waitTicks = 0;

    /**
     * Wait lengths in ticks, at 20 per second: peaks wait 0 ticks, caves 100 ticks (5 s), lush
     * caves 200 ticks (10 s), grove and snowy slopes 300 ticks (15 s), and deep dark 600 ticks (30
     * s).
     */
    private static final int WAIT_DELAY_JAGGED_PEAKS = 0;
    private static final int WAIT_DELAY_FROZEN_PEAKS = 0;
    private static final int WAIT_DELAY_STONY_PEAKS = 0;
    private static final int WAIT_DELAY_CAVE = 100;
    private static final int WAIT_DELAY_SULFUR_CAVES = 100;
    private static final int WAIT_DELAY_LUSH_CAVES = 200;
    private static final int WAIT_DELAY_DEEP_DARK = 600;
    private static final int WAIT_DELAY_GROVE = 300;
    private static final int WAIT_DELAY_SNOWY_SLOPES = 300;

    /**
     * Shared by every biome. Each played setter overwrites it with that biome's value, so the most
     * recent play decides how long all biomes stay blocked, even when that shortens a longer block
     * already running.
     */
    private static int globalBlockTimer = 0;
    /**
     * Per-biome self timers. A nonzero value keeps that biome's canPlay check false even after the
     * global timer has run out.
     */
    private static int jaggedPeaksSelfBlockTimer = 0;
    private static int frozenPeaksSelfBlockTimer = 0;
    private static int stonyPeaksSelfBlockTimer = 0;
    private static int caveSelfBlockTimer = 0;
    private static int sulfurCavesSelfBlockTimer = 0;
    private static int lushCavesSelfBlockTimer = 0;
    private static int deepDarkSelfBlockTimer = 0;
    private static int groveDelayBlockTimer = 0;
    private static int snowySlopesDelayBlockTimer = 0;
    private static int mountainSelfBlockTimer = 0;
    private static int mountainHillsSelfBlockTimer = 0;

    /**
     * Block lengths in ticks: 22 min plus 1 min = 26400 + 1200 = 27600 ticks, which is 23 minutes
     * at 20 ticks per second.
     */
    private static final int JAGGED_PEAKS_BLOCK_TICKS = (22 * 60 * 20) + (60 * 20);
    private static final int FROZEN_PEAKS_BLOCK_TICKS = (22 * 60 * 20) + (60 * 20);
    private static final int STONY_PEAKS_BLOCK_TICKS = (22 * 60 * 20) + (60 * 20);
    /**
     * 24 * 60 * 20 = 28800 ticks, which is 24 minutes.
     */
    private static final int CAVE_BLOCK_TICKS = 24 * 60 * 20;
    private static final int SULFUR_CAVES_BLOCK_TICKS = 24 * 60 * 20;
    /**
     * Lush caves splits its block: other biomes are held for 2400 + 1200 = 3600 ticks (3 min),
     * while lush caves itself waits 28800 ticks (24 min).
     */
    private static final int LUSH_CAVES_BLOCK_OTHER_TICKS = (2 * 60 * 20) + (60 * 20);
    private static final int LUSH_CAVES_BLOCK_SELF_TICKS = 24 * 60 * 20;
    /**
     * 14 min plus 1 min = 18000 ticks.
     */
    private static final int DEEP_DARK_BLOCK_TICKS = (14 * 60 * 20) + (60 * 20);
    /**
     * Grove and snowy slopes hold other biomes for 8400 + 1200 = 9600 ticks (8 min) and themselves
     * for 31200 ticks (26 min).
     */
    private static final int GROVE_BLOCK_TICKS = (7 * 60 * 20) + (60 * 20);
    private static final int GROVE_SELF_BLOCK_TICKS = 26 * 60 * 20;
    private static final int SNOWY_SLOPES_BLOCK_TICKS = (7 * 60 * 20) + (60 * 20);
    private static final int SNOWY_SLOPES_SELF_BLOCK_TICKS = 26 * 60 * 20;

    /**
     * Minimum player Y for the peaks, grove and snowy slopes waits: at Y 54 the wait is not
     * started, while at 55 it is.
     */
    private static final int MIN_HEIGHT_FOR_PEAKS_AND_SLOPES = 55;

    public static boolean hasPlayedJaggedPeaksMusic() { return hasPlayedJaggedPeaksMusic; }
    /**
     * Setting true arms both timers with the same length. Setting false only clears the flag and
     * leaves any running timers alone.
     */
    public static void setHasPlayedJaggedPeaksMusic(boolean played) {
        hasPlayedJaggedPeaksMusic = played;
        if (played) {
            globalBlockTimer = JAGGED_PEAKS_BLOCK_TICKS;
            jaggedPeaksSelfBlockTimer = JAGGED_PEAKS_BLOCK_TICKS;
        }
    }

    public static boolean hasPlayedFrozenPeaksMusic() { return hasPlayedFrozenPeaksMusic; }
    public static void setHasPlayedFrozenPeaksMusic(boolean played) {
        hasPlayedFrozenPeaksMusic = played;
        if (played) {
            globalBlockTimer = FROZEN_PEAKS_BLOCK_TICKS;
            frozenPeaksSelfBlockTimer = FROZEN_PEAKS_BLOCK_TICKS;
        }
    }

    public static boolean hasPlayedStonyPeaksMusic() { return hasPlayedStonyPeaksMusic; }
    public static void setHasPlayedStonyPeaksMusic(boolean played) {
        hasPlayedStonyPeaksMusic = played;
        if (played) {
            globalBlockTimer = STONY_PEAKS_BLOCK_TICKS;
            stonyPeaksSelfBlockTimer = STONY_PEAKS_BLOCK_TICKS;
        }
    }

    public static boolean hasPlayedCaveMusic() { return hasPlayedCaveMusic; }
    public static void setHasPlayedCaveMusic(boolean played) {
        hasPlayedCaveMusic = played;
        if (played) {
            globalBlockTimer = CAVE_BLOCK_TICKS;
            caveSelfBlockTimer = CAVE_BLOCK_TICKS;
        }
    }

    public static boolean hasPlayedSulfurCavesMusic() { return hasPlayedSulfurCavesMusic; }
    public static void setHasPlayedSulfurCavesMusic(boolean played) {
        hasPlayedSulfurCavesMusic = played;
        if (played) {
            globalBlockTimer = SULFUR_CAVES_BLOCK_TICKS;
            sulfurCavesSelfBlockTimer = SULFUR_CAVES_BLOCK_TICKS;
        }
    }

    public static boolean hasPlayedLushCavesMusic() { return hasPlayedLushCavesMusic; }
    /**
     * The global timer gets the short value and the self timer the long one; the self timer is
     * what isLushCavesSelfBlocked and startWaitingForLushCaves consult.
     */
    public static void setHasPlayedLushCavesMusic(boolean played) {
        hasPlayedLushCavesMusic = played;
        if (played) {
            globalBlockTimer = LUSH_CAVES_BLOCK_OTHER_TICKS;
            lushCavesSelfBlockTimer = LUSH_CAVES_BLOCK_SELF_TICKS;
        }
    }

    public static boolean hasPlayedGroveMusic() { return hasPlayedGroveMusic; }
    /**
     * The grove timer set here is the one isGroveDelayBlocked reads, so startWaitingForGrove
     * refuses to arm for 26 minutes after a play unless a reset clears that timer.
     */
    public static void setHasPlayedGroveMusic(boolean played) {
        hasPlayedGroveMusic = played;
        if (played) {
            globalBlockTimer = GROVE_BLOCK_TICKS;
            groveDelayBlockTimer = GROVE_SELF_BLOCK_TICKS;
        }
    }

    public static boolean hasPlayedSnowySlopesMusic() { return hasPlayedSnowySlopesMusic; }
    public static void setHasPlayedSnowySlopesMusic(boolean played) {
        hasPlayedSnowySlopesMusic = played;
        if (played) {
            globalBlockTimer = SNOWY_SLOPES_BLOCK_TICKS;
            snowySlopesDelayBlockTimer = SNOWY_SLOPES_SELF_BLOCK_TICKS;
        }
    }

    public static boolean hasPlayedPlateauBadlands() { return hasPlayedPlateauBadlands; }
    public static void setHasPlayedPlateauBadlands(boolean played) {
        hasPlayedPlateauBadlands = played;
    }
    public static boolean hasPlayedDeepDarkMusic() { return hasPlayedDeepDarkMusic; }
    public static void setHasPlayedDeepDarkMusic(boolean played) {
        hasPlayedDeepDarkMusic = played;
        if (played) {
            // Deep dark, like the peaks and caves, uses one length for both timers: 18000 ticks.
            globalBlockTimer = DEEP_DARK_BLOCK_TICKS;
            deepDarkSelfBlockTimer = DEEP_DARK_BLOCK_TICKS;
        }
    }

    /**
     * A biome may start only when its flag is false, its self timer is zero and the global timer
     * is zero. Example: one tick after setHasPlayedCaveMusic(true), both the cave timer and the
     * global timer are at 28799, so canPlayCave and every other check that reads the global timer
     * return false.
     */
    public static boolean canPlayJaggedPeaks() {
        return !hasPlayedJaggedPeaksMusic && jaggedPeaksSelfBlockTimer == 0 && globalBlockTimer == 0;
    }
    public static boolean canPlayFrozenPeaks() {
        return !hasPlayedFrozenPeaksMusic && frozenPeaksSelfBlockTimer == 0 && globalBlockTimer == 0;
    }
    public static boolean canPlayStonyPeaks() {
        return !hasPlayedStonyPeaksMusic && stonyPeaksSelfBlockTimer == 0 && globalBlockTimer == 0;
    }
    public static boolean canPlayCave() {
        return !hasPlayedCaveMusic && caveSelfBlockTimer == 0 && globalBlockTimer == 0;
    }
    public static boolean canPlaySulfurCave() {
        return !hasPlayedSulfurCavesMusic && sulfurCavesSelfBlockTimer == 0 && globalBlockTimer == 0;
    }
    public static boolean canPlayLushCaves() {
        return !hasPlayedLushCavesMusic && lushCavesSelfBlockTimer == 0 && globalBlockTimer == 0;
    }
    public static boolean canPlayDeepDark() {
        return !hasPlayedDeepDarkMusic && deepDarkSelfBlockTimer == 0 && globalBlockTimer == 0;
    }
    public static boolean canPlayGrove() {
        return !hasPlayedGroveMusic && groveDelayBlockTimer == 0 && globalBlockTimer == 0;
    }
    public static boolean canPlaySnowySlopes() {
        return !hasPlayedSnowySlopesMusic && snowySlopesDelayBlockTimer == 0 && globalBlockTimer == 0;
    }
    public static boolean canPlayMountainBadlands() {
        return !hasPlayedMountainBadlands && mountainSelfBlockTimer == 0 && globalBlockTimer == 0;
    }
    public static boolean canPlayMountainHillsBadlands() {
        return !hasPlayedMountainHillsBadlands && mountainHillsSelfBlockTimer == 0 && globalBlockTimer == 0;
    }

    /**
     * Both methods return the same test of the global timer.
     */
    public static boolean isGlobalDelayBlocked() { return globalBlockTimer > 0; }
    public static boolean isQuickStartBlocked() { return globalBlockTimer > 0; }
    public static boolean isGroveDelayBlocked() { return groveDelayBlockTimer > 0; }
    public static boolean isSnowySlopesDelayBlocked() { return snowySlopesDelayBlockTimer > 0; }
    public static boolean isLushCavesSelfBlocked() { return lushCavesSelfBlockTimer > 0; }

    public static int getGlobalBlockTimer() { return globalBlockTimer; }
    /**
     * Takes minutes, not ticks, so 5 becomes 5 * 60 * 20 = 6000 ticks; setGlobalBlockTimerTicks
     * takes ticks directly.
     */
    public static void setGlobalBlockTimer(int minutes) {
        globalBlockTimer = minutes * 60 * 20;
    }
    public static void setGlobalBlockTimerTicks(int ticks) {
        globalBlockTimer = ticks;
    }
    public static int getStonyPeaksSelfBlockTimer() { return stonyPeaksSelfBlockTimer; }
    public static int getJaggedPeaksSelfBlockTimer() { return jaggedPeaksSelfBlockTimer; }
    public static int getFrozenPeaksSelfBlockTimer() { return frozenPeaksSelfBlockTimer; }
    public static int getCaveSelfBlockTimer() { return caveSelfBlockTimer; }
    public static int getSulfurCavesSelfBlockTimer() { return sulfurCavesSelfBlockTimer; }
    public static int getLushCavesSelfBlockTimer() { return lushCavesSelfBlockTimer; }
    public static int getDeepDarkSelfBlockTimer() { return deepDarkSelfBlockTimer; }
    public static int getGroveDelayBlockTimer() { return groveDelayBlockTimer; }
    public static int getSnowySlopesDelayBlockTimer() { return snowySlopesDelayBlockTimer; }
    public static int getMountainSelfBlockTimer() { return mountainSelfBlockTimer; }
    public static int getMountainHillsSelfBlockTimer() { return mountainHillsSelfBlockTimer; }

    /**
     * The comparison uses != on references, so a biome is kept only when the caller passes the
     * same key instance as the Biomes constant. A null key matches none and clears every biome's
     * timer and flag. The global timer is left running.
     */
    public static void resetAllSelfTimersExcept(ResourceKey<Biome> currentBiome) {
        if (currentBiome != Biomes.JAGGED_PEAKS) {
            jaggedPeaksSelfBlockTimer = 0;
            hasPlayedJaggedPeaksMusic = false;
        }
        if (currentBiome != Biomes.FROZEN_PEAKS) {
            frozenPeaksSelfBlockTimer = 0;
            hasPlayedFrozenPeaksMusic = false;
        }
        if (currentBiome != Biomes.STONY_PEAKS) {
            stonyPeaksSelfBlockTimer = 0;
            hasPlayedStonyPeaksMusic = false;
        }
        if (currentBiome != Biomes.DRIPSTONE_CAVES) {
            caveSelfBlockTimer = 0;
            hasPlayedCaveMusic = false;
        }
        if (currentBiome != Biomes.SULFUR_CAVES) {
            sulfurCavesSelfBlockTimer = 0;
            hasPlayedSulfurCavesMusic = false;
        }
        if (currentBiome != Biomes.LUSH_CAVES) {
            lushCavesSelfBlockTimer = 0;
            hasPlayedLushCavesMusic = false;
        }
        if (currentBiome != Biomes.DEEP_DARK) {
            deepDarkSelfBlockTimer = 0;
            hasPlayedDeepDarkMusic = false;
        }
        if (currentBiome != Biomes.GROVE) {
            groveDelayBlockTimer = 0;
            hasPlayedGroveMusic = false;
        }
        if (currentBiome != Biomes.SNOWY_SLOPES) {
            snowySlopesDelayBlockTimer = 0;
            hasPlayedSnowySlopesMusic = false;
        }
        // Any of the three badlands variants keeps both mountain timers and flags.
        if (currentBiome != Biomes.BADLANDS && currentBiome != Biomes.ERODED_BADLANDS &&
            currentBiome != Biomes.WOODED_BADLANDS) {
            mountainSelfBlockTimer = 0;
            hasPlayedMountainBadlands = false;
            mountainHillsSelfBlockTimer = 0;
            hasPlayedMountainHillsBadlands = false;
        }
    }

    /**
     * Everything returns to its field default, including the global timer and the wait state, so a
     * newly entered world starts with no blocks.
     */
    public static void resetOnWorldExit() {
        hasPlayedLushCavesMusic = false;
        hasPlayedDeepDarkMusic = false;
        hasPlayedGroveMusic = false;
        hasPlayedSnowySlopesMusic = false;
        hasPlayedJaggedPeaksMusic = false;
        hasPlayedFrozenPeaksMusic = false;
        hasPlayedStonyPeaksMusic = false;
        hasPlayedCaveMusic = false;
        hasPlayedSulfurCavesMusic = false;
        hasPlayedMountainBadlands = false;
        hasPlayedMountainHillsBadlands = false;
        hasPlayedPlateauBadlands = false;

        jaggedPeaksSelfBlockTimer = 0;
        frozenPeaksSelfBlockTimer = 0;
        stonyPeaksSelfBlockTimer = 0;
        caveSelfBlockTimer = 0;
        sulfurCavesSelfBlockTimer = 0;
        lushCavesSelfBlockTimer = 0;
        deepDarkSelfBlockTimer = 0;
        groveDelayBlockTimer = 0;
        snowySlopesDelayBlockTimer = 0;
        mountainSelfBlockTimer = 0;
        mountainHillsSelfBlockTimer = 0;

        lastPlayedBiome = null;
        isWaitingForMusic = false;
        waitTicks = 0;
        globalBlockTimer = 0;
        pendingBiomeForReset = null;
        
        // Сбрасываем состояние Pale Garden при выходе из мира
        isPaleGardenActive = false;
        // Same defaults as the field initializers below.
        paleGardenVolume = 0.06f;
        normalVolume = 1.0f;
    }
    
   
    /**
     * Pale Garden mode: while it is active, getTargetVolume returns paleGardenVolume instead of
     * normalVolume.
     */
    private static boolean isPaleGardenActive = false;
    private static float paleGardenVolume = 0.06f;
    private static float normalVolume = 1.0f;
    
    public static boolean isPaleGardenActive() {
        return isPaleGardenActive;
    }
    
    public static void setPaleGardenActive(boolean active) {
        isPaleGardenActive = active;
    }
    
    public static float getPaleGardenVolume() {
        return paleGardenVolume;
    }
    
    public static void setPaleGardenVolume(float volume) {
        // Clamped to the range 0.06 to 0.3, so 0.5 becomes 0.3 and 0.01 becomes 0.06.
        paleGardenVolume = Math.max(0.06f, Math.min(volume, 0.3f));
    }
    
    public static float getNormalVolume() {
        return normalVolume;
    }
    
    public static void setNormalVolume(float volume) {
        // Clamped to the range 0.0 to 1.0, so 1.4 becomes 1.0.
        normalVolume = Math.max(0.0f, Math.min(volume, 1.0f));
    }
    
    public static float getTargetVolume() {
        return isPaleGardenActive ? paleGardenVolume : normalVolume;
    }
    private static ResourceKey<Biome> pendingBiomeForReset = null;

    public static ResourceKey<Biome> getLastPlayedBiome() { return lastPlayedBiome; }
    public static void setLastPlayedBiome(ResourceKey<Biome> biome) { lastPlayedBiome = biome; }
    public static boolean isWaitingForMusic() { return isWaitingForMusic; }
    public static int getWaitTicks() { return waitTicks; }

    /**
     * Arms the wait only if the global timer is clear and the player is high enough; otherwise the
     * existing wait state is left as it is. When it does arm, waitTicks is overwritten, which
     * restarts any countdown already running.
     */
    public static void startWaitingForJaggedPeaks(int playerY) {
        if (!isGlobalDelayBlocked() && playerY >= MIN_HEIGHT_FOR_PEAKS_AND_SLOPES) {
            isWaitingForMusic = true;
            waitTicks = WAIT_DELAY_JAGGED_PEAKS;
        }
    }
    public static void startWaitingForFrozenPeaks(int playerY) {
        if (!isGlobalDelayBlocked() && playerY >= MIN_HEIGHT_FOR_PEAKS_AND_SLOPES) {
            isWaitingForMusic = true;
            waitTicks = WAIT_DELAY_FROZEN_PEAKS;
        }
    }
    public static void startWaitingForStonyPeaks(int playerY) {
        if (!isGlobalDelayBlocked() && playerY >= MIN_HEIGHT_FOR_PEAKS_AND_SLOPES) {
            isWaitingForMusic = true;
            waitTicks = WAIT_DELAY_STONY_PEAKS;
        }
    }
    /**
     * Grove also refuses while its own delay timer runs. The cave, sulfur cave and deep dark waits
     * check only the global timer and leave self timers to the canPlay checks.
     */
    public static void startWaitingForGrove(int playerY) {
        if (!isGlobalDelayBlocked() && !isGroveDelayBlocked() && playerY >= MIN_HEIGHT_FOR_PEAKS_AND_SLOPES) {
            isWaitingForMusic = true;
            waitTicks = WAIT_DELAY_GROVE;
        }
    }
    public static void startWaitingForSnowySlopes(int playerY) {
        if (!isGlobalDelayBlocked() && !isSnowySlopesDelayBlocked() && playerY >= MIN_HEIGHT_FOR_PEAKS_AND_SLOPES) {
            isWaitingForMusic = true;
            waitTicks = WAIT_DELAY_SNOWY_SLOPES;
        }
    }
    /**
     * Cave waits have no height gate, unlike the surface biomes above.
     */
    public static void startWaitingForCave() {
        if (!isGlobalDelayBlocked()) {
            isWaitingForMusic = true;
            waitTicks = WAIT_DELAY_CAVE;
        }
    }

    public static void startWaitingForSulfurCave() {
        if (!isGlobalDelayBlocked()) {
            isWaitingForMusic = true;
            waitTicks = WAIT_DELAY_SULFUR_CAVES;
        }
    }

    public static void startWaitingForLushCaves() {
        if (!isGlobalDelayBlocked() && !isLushCavesSelfBlocked()) {
            isWaitingForMusic = true;
            waitTicks = WAIT_DELAY_LUSH_CAVES;
        }
    }
    public static void startWaitingForDeepDark() {
        if (!isGlobalDelayBlocked()) {
            isWaitingForMusic = true;
            waitTicks = WAIT_DELAY_DEEP_DARK;
        }
    }

    /**
     * Clears both parts of the wait at once; the startWaitingFor methods never clear it
     * themselves.
     */
    public static void resetWaiting() {
        isWaitingForMusic = false;
        waitTicks = 0;
    }
    /**
     * Stops at zero and does not clear isWaitingForMusic, so a wait stays flagged until
     * resetWaiting is called.
     */
    public static void decrementWaitTicks() {
        if (waitTicks > 0) waitTicks--;
    }

    /**
     * All timers are decremented first, and then each played flag whose self timer is now zero is
     * cleared, so a flag set together with its timer stays true exactly as long as that timer is
     * nonzero. Example: a self timer at 1 reaches 0 on this call, and its flag drops in the same
     * call.
     */
    public static void tickTimers() {
        if (globalBlockTimer > 0) globalBlockTimer--;
        if (jaggedPeaksSelfBlockTimer > 0) jaggedPeaksSelfBlockTimer--;
        if (frozenPeaksSelfBlockTimer > 0) frozenPeaksSelfBlockTimer--;
        if (stonyPeaksSelfBlockTimer > 0) stonyPeaksSelfBlockTimer--;
        if (caveSelfBlockTimer > 0) caveSelfBlockTimer--;
        if (sulfurCavesSelfBlockTimer > 0) sulfurCavesSelfBlockTimer--;
        if (lushCavesSelfBlockTimer > 0) lushCavesSelfBlockTimer--;
        if (deepDarkSelfBlockTimer > 0) deepDarkSelfBlockTimer--;
        if (groveDelayBlockTimer > 0) groveDelayBlockTimer--;
        if (snowySlopesDelayBlockTimer > 0) snowySlopesDelayBlockTimer--;
        if (mountainSelfBlockTimer > 0) mountainSelfBlockTimer--;
        if (mountainHillsSelfBlockTimer > 0) mountainHillsSelfBlockTimer--;
        if (jaggedPeaksSelfBlockTimer == 0) hasPlayedJaggedPeaksMusic = false;
        if (frozenPeaksSelfBlockTimer == 0) hasPlayedFrozenPeaksMusic = false;
        if (stonyPeaksSelfBlockTimer == 0) hasPlayedStonyPeaksMusic = false;
        if (caveSelfBlockTimer == 0) hasPlayedCaveMusic = false;
        if (sulfurCavesSelfBlockTimer == 0) hasPlayedSulfurCavesMusic = false;
        if (lushCavesSelfBlockTimer == 0) hasPlayedLushCavesMusic = false;
        if (deepDarkSelfBlockTimer == 0) hasPlayedDeepDarkMusic = false;
        if (groveDelayBlockTimer == 0) hasPlayedGroveMusic = false;
        if (snowySlopesDelayBlockTimer == 0) hasPlayedSnowySlopesMusic = false;
        if (mountainSelfBlockTimer == 0) hasPlayedMountainBadlands = false;
        if (mountainHillsSelfBlockTimer == 0) hasPlayedMountainHillsBadlands = false;
    }
}
