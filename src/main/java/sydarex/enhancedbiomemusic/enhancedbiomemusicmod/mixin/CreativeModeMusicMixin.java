package sydarex.enhancedbiomemusic.enhancedbiomemusicmod.mixin;

import net.minecraft.client.Minecraft;
import net.minecraft.client.sounds.MusicManager;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.Music;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * In creative mode, any track passed to startPlaying outside the Nether and End is swapped for the
 * vanilla creative music.
 */
@Mixin(MusicManager.class)
public class CreativeModeMusicMixin {

    @Unique
    private boolean isReplacingMusic = false;

    /**
     * The hook targets the full descriptor, so only the one-argument Music overload is hooked.
     */
    @Inject(
            method = "startPlaying(Lnet/minecraft/sounds/Music;)V",
            at = @At("HEAD"),
            cancellable = true
    )
    private void replaceWithCreativeMusic(Music music, CallbackInfo ci) {
        // Избегаем рекурсии
        if (isReplacingMusic) {
            // The nested startPlaying below re-enters this hook, and the flag lets that call run
            // the vanilla body.
            return;
        }

        Minecraft client = Minecraft.getInstance();
        // Without a player, game mode or level, the requested music plays unchanged.
        if (client.player != null && client.gameMode != null && client.level != null) {
            // Не влияем на Энд или Нетер
            ResourceKey<Level> dimension = client.level.dimension();
            if (dimension == Level.NETHER || dimension == Level.END) {
                return; // Не затрагиваем другие измерения
            }

            // Survival, adventure and spectator keep the requested track. In creative this also
            // replaces the badlands tracks.
            if (client.gameMode.getPlayerMode() == GameType.CREATIVE) {
                // Отменяем оригинальный вызов
                ci.cancel();

                // Устанавливаем флаг рекурсии
                isReplacingMusic = true;

                // Создаем собственную музыку
                Music creativeMusic = new Music(
                        SoundEvents.MUSIC_CREATIVE,
                        3600,       // минимальное время задержки (3 минуты)
                        3600,       // максимальное время задержки (3 минуты)
                        false       // не заменять текущую музыку, если она есть
                );

                // Получаем ссылку на себя для вызова метода
                MusicManager self = (MusicManager) (Object) this;

                // Вызываем метод startPlaying напрямую
                // Mixin применится к этому вызову, но isReplacingMusic предотвратит рекурсию
                self.startPlaying(creativeMusic);

                // Сбрасываем флаг обратно
                isReplacingMusic = false;
            }
        }
    }
}
