/*
 * Shortens the wait before the first song after the client enters a world. It tracks in-world
 * state across MusicManager ticks and, on the tick when the player and level first both exist,
 * overwrites the pending song delay with a random pick.
 */
package sydarex.enhancedbiomemusic.enhancedbiomemusicmod.mixin;

import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.sounds.MusicManager;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(MusicManager.class)
public class StartDelayMixin {

    @Shadow @Final
    private Minecraft minecraft;

    @Shadow
    private int nextSongDelay;

    @Unique
    private boolean wasInWorld = false;

    @Unique
    private static final Random RANDOM = new Random();


    @Unique
    private static final int[] DELAYS = {40, 60, 80, 100};

    @Inject(method = "tick", at = @At("HEAD"))
    private void onTick(CallbackInfo ci) {
        // wasInWorld is cleared whenever either one is missing, so every later rejoin triggers the
        // shortened delay again.
        boolean isInWorld = minecraft.level != null && minecraft.player != null;


        if (!isInWorld) {
            wasInWorld = false;
            return;
        }


        // Shorten the first song delay right after joining a world
        if (isInWorld && !wasInWorld) {
            // Picks one of four values from 40 to 100 ticks, each equally likely; this runs at the
            // head of tick, before the vanilla countdown uses the value.
            nextSongDelay = DELAYS[RANDOM.nextInt(DELAYS.length)];
        }


        wasInWorld = isInWorld;
    }
}
