/*
 * Mod entry point the loader builds with the mod event bus: it attaches the deferred sound
 * register, runs the overworld biome sound setup, and registers itself so that its pack-finder
 * handler runs.
 */
package sydarex.enhancedbiomemusic.enhancedbiomemusicmod;

import sydarex.enhancedbiomemusic.enhancedbiomemusicmod.BiomesSoundEvent.BiomesSoundEventOverworld;

import net.minecraft.server.packs.PackType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.event.AddPackFindersEvent;

@Mod(EnhancedBiomeMusic.MODID)
public class EnhancedBiomeMusic
{
    public static final String MODID = "enhancedbiomemusic";
    
    public EnhancedBiomeMusic(IEventBus modEventBus)
    {
        // Регистрируем звуки
        ModRegistries.DEFERRED_SOUNDS.register(modEventBus);

        BiomesSoundEventOverworld.registerBiomesSoundEventOverworld();
        
        // Регистрируем слушатель событий
        modEventBus.register(this);
    }
    @SubscribeEvent
    public void onAddPackFinders(AddPackFindersEvent event) {
        // Pack finders are requested once per pack type, and extra packs are added only for client
        // resources, not server data.
        if (event.getPackType() == PackType.CLIENT_RESOURCES) {
            ResourcePackManager.registerResourcePacks(event);
        }
    }
    
}
