/*
 * Checks what the host holds once it has loaded the mod through Game.MOD: the mod's sound registry
 * and its entries, the built-in menu-music packs offered for client resources, and that each sound
 * event reached through a public field of BiomesSoundEventOverworld has an entry in the bundled
 * sounds.json. Every test reads the one shared ModLoader and none changes it.
 */
package sydarex.enhancedbiomemusic.enhancedbiomemusicmod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.function.Supplier;

import org.junit.jupiter.api.Test;

import net.minecraft.core.Registry;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackSource;
import net.minecraft.sounds.SoundEvent;
import sydarex.enhancedbiomemusic.enhancedbiomemusicmod.BiomesSoundEvent.BiomesSoundEventOverworld;

class ModLoadingTest {

    @Test
    void startRegistersTheSoundEventsInTheModsRegistry() throws ReflectiveOperationException {
        // The first registry the loader collected is taken as the mod's sound registry; the key
        // check fails if another registry comes first.
        Registry<?> sounds = Game.MOD.registries.get(0);
        assertEquals("enhancedbiomemusic:sounds", sounds.key().location().toString());
        assertFalse(sounds.doesSync());
        // Both counts are 74, which ties the registry's size to the number of public fields read
        // in the loop below.
        assertEquals(74, sounds.size());
        int fields = 0;
        for (Field field : BiomesSoundEventOverworld.class.getFields()) {
            SoundEvent sound = sound(field);
            assertEquals("enhancedbiomemusic", sound.location().getNamespace(), field.getName());
            // assertSame, not assertEquals: looking the location up must return the very instance
            // the field's supplier gives; the field name is the failure message.
            assertSame(sound, sounds.getValue(sound.location()), field.getName());
            fields++;
        }
        assertEquals(74, fields);
    }

    @Test
    void clientResourcesGetTheSixMenuMusicPacksAndServerDataNone() {
        // Packs are checked by position, the 1.18 pack first and the 26.2 pack sixth, so the
        // list's order is part of what is tested.
        List<Pack> packs = Game.MOD.packs.get(PackType.CLIENT_RESOURCES);
        assertEquals(6, packs.size());
        assertEquals("enhancedbiomemusic:resourcepacks/musicmenu1_18resourcepack", packs.get(0).id().toString());
        assertEquals("Menu Music From Version 1.18", packs.get(0).title().getString());
        assertEquals("enhancedbiomemusic:resourcepacks/musicmenu26.2resourcepack", packs.get(5).id().toString());
        assertEquals("Menu Music From Version 26.2", packs.get(5).title().getString());
        for (Pack pack : packs) {
            assertEquals(PackSource.BUILT_IN, pack.source());
            assertFalse(pack.required());
            assertEquals(Pack.Position.TOP, pack.position());
        }
        assertTrue(Game.MOD.packs.get(PackType.SERVER_DATA).isEmpty());
    }

    @Test
    void everySoundEventHasASoundDefinition() throws IOException, ReflectiveOperationException {
        String definitions;
        // A missing resource gives a null stream, so readAllBytes throws and the test fails; the
        // bytes are decoded with the platform's default charset.
        try (InputStream in = getClass().getResourceAsStream("/assets/enhancedbiomemusic/sounds.json")) {
            definitions = new String(in.readAllBytes());
        }
        for (Field field : BiomesSoundEventOverworld.class.getFields()) {
            String name = sound(field).location().getPath();
            // A plain substring check, not a JSON parse: a path such as music.overworld.forest
            // must appear quoted and followed by a colon, and the entry's contents are not
            // checked.
            assertTrue(definitions.contains("\"" + name + "\":"), name);
        }
        assertNotNull(getClass().getResource("/assets/enhancedbiomemusic/sounds/placeholder.ogg"));
    }

    /** What a field of BiomesSoundEventOverworld gives once the host has loaded the mod. */
    private static SoundEvent sound(Field field) throws ReflectiveOperationException {
        // Reading Game.MOD first initialises Game and so loads the mod before any field's supplier
        // is asked for its value.
        assertNotNull(Game.MOD);
        // get(null) reads the static field; the casts fail with ClassCastException if a field
        // holds something other than a Supplier of a SoundEvent.
        return (SoundEvent) ((Supplier<?>) field.get(null)).get();
    }
}
