// Stand-in for Minecraft's class of the same name (stubs/ stands in for the host): only what the mod calls.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;

public class SoundEvents {
    public static final Holder<SoundEvent> MUSIC_CREATIVE =
        Holder.direct(SoundEvent.createVariableRangeEvent(Identifier.withDefaultNamespace("music.creative")));
}
