// Stand-in for NeoForge's mod loader (stubs/ stands in for the host): finds each mod by its
// META-INF/neoforge.mods.toml and loads it on its own event bus, in the loader's order.
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

import net.minecraft.core.Registry;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.Pack;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.event.AddPackFindersEvent;
import net.neoforged.neoforge.registries.NewRegistryEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class ModLoader {
    static final String MODS_TOML = "META-INF/neoforge.mods.toml";

    public final IEventBus modBus = BusBuilder.builder().build();
    public final List<Registry<?>> registries = new ArrayList<>();
    public final Map<PackType, List<Pack>> packs = new EnumMap<>(PackType.class);

    /**
     * Registers each @EventBusSubscriber class on the mod bus, constructs each @Mod class with the
     * bus, posts NewRegistryEvent, fills every new registry through RegisterEvent, then offers the
     * packs for client resources and for server data.
     */
    public static ModLoader load() throws IOException, ReflectiveOperationException, URISyntaxException {
        ModLoader loader = new ModLoader();
        List<Class<?>> mods = new ArrayList<>();
        for (URL toml : Collections.list(ModLoader.class.getClassLoader().getResources(MODS_TOML))) {
            List<String> ids = values(toml, "modId");
            for (Class<?> type : annotatedClasses(toml)) {
                Mod mod = type.getAnnotation(Mod.class);
                EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
                // Every matching subscriber goes on the mod bus and its sides are never checked,
                // whereas NeoForge also filters subscribers by Dist and can put them on the game
                // bus.
                if (subscriber != null && ids.contains(subscriber.modid())) {
                    loader.modBus.register(type);
                }
                if (mod != null && ids.contains(mod.value())) {
                    mods.add(type);
                }
            }
        }
        for (Class<?> mod : mods) {
            // Only a constructor that takes exactly one IEventBus is found here, whereas NeoForge
            // also accepts constructors that take a ModContainer or a Dist.
            mod.getConstructor(IEventBus.class).newInstance(loader.modBus);
        }
        loader.registries.addAll(loader.modBus.post(new NewRegistryEvent()).getRegistries());
        for (Registry<?> registry : loader.registries) {
            loader.modBus.post(new RegisterEvent(registry));
        }
        for (PackType type : PackType.values()) {
            loader.packs.put(type, loader.modBus.post(new AddPackFindersEvent(type)).getPacks());
        }
        return loader;
    }

    /** The quoted values of key in a mods.toml. */
    static List<String> values(URL toml, String key) throws IOException {
        try (InputStream in = toml.openStream()) {
            // A line pattern stands in for NeoForge's TOML parser, so only double-quoted values on
            // one line match; arrays, single-quoted strings and multi-line strings are missed.
            Matcher matcher = Pattern.compile("(?m)^\\s*" + key + "\\s*=\\s*\"([^\"]*)\"").matcher(new String(in.readAllBytes()));
            List<String> values = new ArrayList<>();
            while (matcher.find()) {
                values.add(matcher.group(1));
            }
            return values;
        }
    }

    /** The classes beside the mods.toml that carry @Mod or @EventBusSubscriber, read without loading the others. */
    private static List<Class<?>> annotatedClasses(URL toml) throws IOException, URISyntaxException, ClassNotFoundException {
        URI uri = toml.toURI();
        if (uri.getScheme().equals("jar")) {
            try {
                FileSystems.newFileSystem(uri, Map.of());
            } catch (FileSystemAlreadyExistsException alreadyOpen) {
                // opened by an earlier load
            }
        }
        List<String> names = new ArrayList<>();
        try (Stream<Path> files = Files.walk(Path.of(uri).getParent().getParent())) {
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                ClassReader reader = new ClassReader(Files.readAllBytes(file));
                reader.accept(new ClassVisitor(Opcodes.ASM9) {
                    @Override
                    public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                        if (descriptor.equals("Lnet/neoforged/fml/common/Mod;") || descriptor.equals("Lnet/neoforged/fml/common/EventBusSubscriber;")) {
                            names.add(reader.getClassName().replace('/', '.'));
                        }
                        return null;
                    }
                }, ClassReader.SKIP_CODE);
            }
        }
        List<Class<?>> classes = new ArrayList<>();
        for (String name : names.stream().distinct().toList()) {
            classes.add(Class.forName(name, false, ModLoader.class.getClassLoader()));
        }
        return classes;
    }
}
