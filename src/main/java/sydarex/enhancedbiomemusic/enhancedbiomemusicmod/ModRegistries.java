package sydarex.enhancedbiomemusic.enhancedbiomemusicmod;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NewRegistryEvent;
import net.neoforged.neoforge.registries.RegistryBuilder;

@EventBusSubscriber(modid = EnhancedBiomeMusic.MODID)
public class ModRegistries 
{
    /**
     * Same namespace as the mod id.
     */
    private static final String MOD_ID = EnhancedBiomeMusic.MODID;

    // Создаем ключ реестра для звуков
    @SuppressWarnings("deprecation")
    public static final ResourceKey<Registry<SoundEvent>> MOD_SOUNDS_KEY = 
        ResourceKey.createRegistryKey(
            Identifier.fromNamespaceAndPath(MOD_ID, "sounds"));
    
    // Регистр звуков (будет заполнен событием NewRegistryEvent)
    @SuppressWarnings("deprecation")
    public static Registry<SoundEvent> MOD_SOUNDS;
    
    // DeferredRegister для SoundEvent (используем ключ вместо класса)
    @SuppressWarnings("null")
    public static final DeferredRegister<SoundEvent> DEFERRED_SOUNDS = 
        DeferredRegister.create(MOD_SOUNDS_KEY, MOD_ID);
    
    // Слушатель события создания реестра
    @SuppressWarnings("null")
    @SubscribeEvent
    public static void onNewRegistry(NewRegistryEvent event) {
        // sync(false) keeps this registry's contents from being sent from server to clients, so
        // each side builds its own from its own registrations.
        MOD_SOUNDS = new RegistryBuilder<>(MOD_SOUNDS_KEY).sync(false).create();
        event.register(MOD_SOUNDS);
    }
    
    public static void register() {
        // Просто загружается для инициализации
        // Реальная регистрация происходит в EnhancedBiomeMusic
    }
}
