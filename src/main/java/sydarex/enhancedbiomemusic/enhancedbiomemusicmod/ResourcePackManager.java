/*
 * Adds the bundled menu-music resource packs to the client's pack list when the pack finder event
 * fires. registerResourcePacks walks the PACKS table and probes the classpath for each pack's
 * pack.mcmeta through hasPackMeta. It registers a built-in pack only for directories that are
 * present, so a missing folder is skipped without any error.
 */
package sydarex.enhancedbiomemusic.enhancedbiomemusicmod;

import java.io.InputStream;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackSource;
import net.neoforged.neoforge.event.AddPackFindersEvent;

public class ResourcePackManager {

    // {directory name, display name}
    private static final String[][] PACKS = {
        {"musicmenu1_18resourcepack", "Menu Music From Version 1.18"},
        {"musicmenu1_19resourcepack", "Menu Music From Version 1.19"},
        {"musicmenu1_20resourcepack", "Menu Music From Version 1.20"},
        {"musicmenu1_21resourcepack", "Menu Music From Version 1.21"},
        {"musicmenu1_21.6resourcepack", "Menu Music From Version 1.21.6"},
        {"musicmenu26.2resourcepack", "Menu Music From Version 26.2"},
    };

    public static void registerResourcePacks(AddPackFindersEvent event) {
        // The same event also fires for server data packs; returning early keeps these client-only
        // packs out of that list.
        if (event.getPackType() != PackType.CLIENT_RESOURCES) {
            return;
        }
        for (String[] pack : PACKS) {
            // For example, the 1.20 row yields resourcepacks/musicmenu1_20resourcepack, which is
            // used both for the probe and as the path of the pack's identifier.
            String packPath = "resourcepacks/" + pack[0];
            // Only add if the pack has a pack.mcmeta (i.e. the folder exists in resources)
            if (hasPackMeta(packPath)) {
                event.addPackFinders(
                    Identifier.fromNamespaceAndPath(EnhancedBiomeMusic.MODID, packPath),
                    PackType.CLIENT_RESOURCES,
                    Component.literal(pack[1]),
                    PackSource.BUILT_IN,
                    false,
                    Pack.Position.TOP
                );
            }
        }
    }

    /** Check whether the pack exists at the given classpath prefix. */
    private static boolean hasPackMeta(String packPath) {
        String metaPath = packPath + "/pack.mcmeta";
        // try-with-resources closes the stream at once, since only its existence matters. A null
        // stream means the resource is absent, and any exception while opening or closing it is
        // also reported as absent.
        try (InputStream is = ResourcePackManager.class.getClassLoader().getResourceAsStream(metaPath)) {
            return is != null;
        } catch (Exception e) {
            return false;
        }
    }
}
