package sydarex.enhancedbiomemusic.enhancedbiomemusicmod;

import java.io.OutputStream;
import java.io.PrintStream;

import net.minecraft.client.sounds.MusicManager;
import net.minecraft.sounds.Music;
import standin.Host;
import standin.ModLoader;

/** The mod as the stand-in host loads it, once for all tests, and a new game on it for each test. */
final class Game {
    static final ModLoader MOD = load();

    private static ModLoader load() {
        try {
            return ModLoader.load();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A new client session, with ModState as at launch, that plays the scenario lines. */
    static Host start(String... scenario) {
        ModState.resetOnWorldExit();
        Host host = new Host(new PrintStream(OutputStream.nullOutputStream()));
        host.run(scenario);
        return host;
    }

    static MusicManager music(Host host) {
        return host.minecraft.getMusicManager();
    }

    /** The situational music now, as "id min-max", the mod's namespace left out. */
    static String chosen(Host host) {
        return describe(host.minecraft.getSituationalMusic());
    }

    /** The track playing, as "id min-max", or null. */
    static String playing(Host host) {
        return music(host).currentMusic == null ? null : describe(music(host).playing);
    }

    private static String describe(Music music) {
        return (music.event().value().location() + " " + music.minDelay() + "-" + music.maxDelay()).replace("enhancedbiomemusic:", "");
    }
}
