/*
 * Watches the client's dimension each tick and, on a move between the Overworld and the Nether in
 * either direction, stops the current music and sets the delay before the next song. The first
 * such move since entering a world waits 100 ticks; later ones wait 4800. Having no level or
 * player resets both the stored dimension and the first-move flag.
 */
package sydarex.enhancedbiomemusic.enhancedbiomemusicmod.mixin;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.MusicManager;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(MusicManager.class)
public class PortalDelayMixin {

    @Shadow @Final private Minecraft minecraft;
    @Shadow private SoundInstance currentMusic;
    @Shadow private int nextSongDelay;

    @Unique private ResourceKey<Level> previousDimension = null;
    /**
     * 4 * 60 * 20 = 4800 ticks, which is four minutes at 20 ticks per second.
     */
    @Unique private static final int FOUR_MINUTES_TICKS = 4 * 60 * 20;
    @Unique private static final int FIRST_PORTAL_TICKS = 100;
    @Unique private boolean hasUsedPortal = false;

    @Inject(method = "tick", at = @At("HEAD"))
    private void onTick(CallbackInfo ci) {
        if (minecraft.level == null || minecraft.player == null) {
            // Clearing the stored dimension means the first tick in a new world only records it
            // and is never taken as a move.
            previousDimension = null;
            hasUsedPortal = false;
            return;
        }

        ResourceKey<Level> currentDimension = minecraft.level.dimension();

        if (previousDimension != null && previousDimension != currentDimension) {
            boolean isOverworldToNether = (previousDimension == Level.OVERWORLD
                    && currentDimension == Level.NETHER);
            boolean isNetherToOverworld = (previousDimension == Level.NETHER
                    && currentDimension == Level.OVERWORLD);

            if (isOverworldToNether || isNetherToOverworld) {
                if (currentMusic != null) {
                    minecraft.getSoundManager().stop(currentMusic);
                    currentMusic = null;
                }

                // Only the first move since the last reset gets the short delay; every later one
                // gets the four-minute delay.
                if (!hasUsedPortal) {
                    nextSongDelay = FIRST_PORTAL_TICKS;
                    hasUsedPortal = true;
                } else {
                    nextSongDelay = FOUR_MINUTES_TICKS;
                }
            }
        }

        // The dimension is stored after the check, so each move is seen on exactly one tick.
        previousDimension = currentDimension;
    }
}
