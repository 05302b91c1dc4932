// Stand-in for Minecraft's class of the same name (stubs/ stands in for the host): one playing sound.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.Identifier;

public class SoundInstance {
    private final Identifier location;

    public SoundInstance(Identifier location) {
        this.location = location;
    }

    public Identifier getLocation() {
        return location;
    }
}
