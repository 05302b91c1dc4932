// Stand-in for the game (stubs/ stands in for the host): loads the mod, then plays a scenario file
// tick by tick and prints what changes in the music.
package standin;

import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.MusicManager;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.sounds.Music;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import sydarex.enhancedbiomemusic.enhancedbiomemusicmod.ModState;

/**
 * A scenario holds one command a line ('#' starts a comment):
 * track-length N, dimension NAME, biome NAME [x1 z1 x2 z2], surface Y [x1 z1 x2 z2],
 * player X Y Z MODE, move X Y Z, mode MODE, join, leave, tick N.
 */
public class Host {
    public final Minecraft minecraft = new Minecraft();
    private final PrintStream out;
    private final List<Level.Area<ResourceKey<Biome>>> biomes = new ArrayList<>();
    private final List<Level.Area<Integer>> surfaces = new ArrayList<>();
    private ResourceKey<Level> dimension = Level.OVERWORLD;
    private BlockPos position = new BlockPos(0, 64, 0);
    private GameType mode = GameType.SURVIVAL;
    private int tick;

    private SoundInstance shownTrack;
    private Music shownChoice;
    private int shownDelay = minecraft.getMusicManager().nextSongDelay;
    private String shownGain = "1.000";
    private boolean shownWaiting;
    private int shownGlobalBlock;

    /** A new game that prints what changes to out. */
    public Host(PrintStream out) {
        this.out = out;
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 1) {
            System.err.println("usage: ./run SCENARIO");
            System.exit(2);
        }
        List<String> lines = Files.readAllLines(Path.of(args[0]));
        ModLoader loader = ModLoader.load();
        for (Registry<?> registry : loader.registries) {
            System.out.printf("registry %s (%s): %d entries%n", registry.key().location(), registry.doesSync() ? "synced" : "not synced", registry.size());
        }
        for (PackType type : PackType.values()) {
            System.out.printf("packs offered for %s: %d%n", type, loader.packs.get(type).size());
            for (Pack pack : loader.packs.get(type)) {
                System.out.printf("  %s \"%s\" %s %s%s%n", pack.id(), pack.title().getString(), pack.source(), pack.position(), pack.required() ? " always active" : "");
            }
        }
        try {
            new Host(System.out).run(lines.toArray(String[]::new));
        } catch (IllegalArgumentException e) {
            System.err.println(e.getMessage());
            System.exit(1);
        }
    }

    /** Plays scenario lines in order. */
    public void run(String... lines) {
        for (int n = 0; n < lines.length; n++) {
            String line = lines[n].replaceAll("#.*", "").trim();
            if (line.isEmpty()) {
                continue;
            }
            out.println("> " + line);
            try {
                apply(line.split("\\s+"));
            } catch (RuntimeException e) {
                throw new IllegalArgumentException("line " + (n + 1) + ": " + line + ": " + e, e);
            }
        }
    }

    private void apply(String[] words) {
        switch (words[0]) {
            case "track-length" -> minecraft.getSoundManager().trackLength = Integer.parseInt(words[1]);
            case "dimension" -> {
                dimension = ResourceKey.create(Level.DIMENSION, Identifier.withDefaultNamespace(words[1]));
                if (minecraft.level != null) {
                    minecraft.level = new Level(dimension, biomes, surfaces);
                }
            }
            case "biome" -> biomes.add(area(Biomes.register(words[1]), words));
            case "surface" -> surfaces.add(area(Integer.parseInt(words[1]), words));
            case "player" -> {
                move(words);
                setMode(words[4]);
            }
            case "move" -> move(words);
            case "mode" -> setMode(words[1]);
            case "join" -> {
                minecraft.gameMode = new MultiPlayerGameMode(mode);
                minecraft.player = new Player(position, minecraft.gameMode);
                minecraft.level = new Level(dimension, biomes, surfaces);
            }
            case "leave" -> {
                minecraft.level = null;
                minecraft.player = null;
                minecraft.gameMode = null;
            }
            case "tick" -> {
                for (int i = Integer.parseInt(words[1]); i > 0; i--) {
                    // Client ticks run back to back with no time between them, unlike the game,
                    // which runs twenty a second. The report after each one shows the state at
                    // that tick.
                    minecraft.tick();
                    tick++;
                    report();
                }
            }
            default -> throw new IllegalArgumentException("unknown command " + words[0]);
        }
    }

    private static <T> Level.Area<T> area(T value, String[] words) {
        if (words.length == 2) {
            return new Level.Area<>(value, Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE);
        }
        return new Level.Area<>(value, Integer.parseInt(words[2]), Integer.parseInt(words[3]), Integer.parseInt(words[4]), Integer.parseInt(words[5]));
    }

    private void move(String[] words) {
        position = new BlockPos(Integer.parseInt(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3]));
        if (minecraft.player != null) {
            minecraft.player.setPos(position);
        }
    }

    private void setMode(String name) {
        mode = GameType.valueOf(name.toUpperCase(Locale.ROOT));
        if (minecraft.gameMode != null) {
            minecraft.gameMode.setLocalMode(mode);
        }
    }

    /** Prints what changed on this tick. */
    private void report() {
        MusicManager music = minecraft.getMusicManager();
        if (music.currentMusic != shownTrack) {
            if (shownTrack != null) {
                say("stopped " + shownTrack.getLocation());
            }
            if (music.currentMusic != null) {
                say("started " + describe(music.playing));
            }
            shownTrack = music.currentMusic;
        }
        if (!Objects.equals(music.situational, shownChoice)) {
            say("music chosen: " + describe(music.situational));
            shownChoice = music.situational;
        }
        if (music.nextSongDelay != shownDelay && music.nextSongDelay != shownDelay - 1) {
            say("next song delay " + music.nextSongDelay);
        }
        shownDelay = music.nextSongDelay;
        String gain = String.format(Locale.ROOT, "%.3f", minecraft.getSoundManager().getVolume(SoundSource.MUSIC));
        if (!gain.equals(shownGain)) {
            say("music gain " + gain);
            shownGain = gain;
        }
        if (ModState.isWaitingForMusic() && !shownWaiting) {
            say("waiting " + ModState.getWaitTicks() + " ticks for biome music");
        }
        shownWaiting = ModState.isWaitingForMusic();
        if (ModState.getGlobalBlockTimer() > shownGlobalBlock) {
            say("global block " + ModState.getGlobalBlockTimer() + " ticks");
        }
        shownGlobalBlock = ModState.getGlobalBlockTimer();
    }

    private static String describe(Music music) {
        return music.event().value().location() + " (" + music.minDelay() + "-" + music.maxDelay() + ")";
    }

    private void say(String message) {
        out.printf("[tick %d] %s%n", tick, message);
    }
}
