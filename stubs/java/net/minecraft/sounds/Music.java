// Stand-in for Minecraft's class of the same name (stubs/ stands in for the host): only what the mod calls.
package net.minecraft.sounds;

import net.minecraft.core.Holder;

/** A track and the wait, in ticks, before the next one once it ends. */
public record Music(Holder<SoundEvent> event, int minDelay, int maxDelay, boolean replaceCurrentMusic) {
}
