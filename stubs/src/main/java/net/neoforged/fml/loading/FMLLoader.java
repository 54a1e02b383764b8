// Stand-in for NeoForge's loader (FML). As a Java agent it starts the real Mixin runtime with the
// configs that each META-INF/neoforge.mods.toml names and weaves them into Create's classes as
// they load; loadMods then constructs each @Mod class with the mod bus, posts the payload
// registration and registers the @EventBusSubscriber classes for the running side.
package net.neoforged.fml.loading;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

public final class FMLLoader {
    private static final String MODS_TOML = "META-INF/neoforge.mods.toml";
    private static boolean loaded;

    private FMLLoader() {
    }

    public static void premain(String arguments, Instrumentation instrumentation) throws Exception {
        System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
        System.setProperty("mixin.service", HostMixinService.class.getName());
        MixinBootstrap.init();
        for (URL modsToml : Collections.list(ClassLoader.getSystemResources(MODS_TOML))) {
            for (Map<String, String> mixins : readToml(modsToml).getOrDefault("mixins", List.of())) {
                Mixins.addConfiguration(mixins.get("config"));
            }
        }
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        IMixinTransformer transformer = ((HostMixinService) MixinService.getService()).createTransformer();
        instrumentation.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
                if (name == null || !name.startsWith("com/simibubi/create/")) {
                    return null;
                }
                try {
                    return transformer.transformClassBytes(name.replace('/', '.'), name.replace('/', '.'), bytes);
                } catch (Throwable failure) {
                    // The JVM would swallow this and load the class unwoven.
                    failure.printStackTrace();
                    Runtime.getRuntime().halt(1);
                    return null;
                }
            }
        });
    }

    public static synchronized void loadMods(Dist dist) throws Exception {
        if (loaded) {
            return;
        }
        loaded = true;
        // Every mod shares this one bus, where NeoForge gives each mod its own.
        IEventBus modBus = BusBuilder.builder().build();
        for (URL modsToml : Collections.list(ClassLoader.getSystemResources(MODS_TOML))) {
            List<String> modIds = readToml(modsToml).getOrDefault("mods", List.of()).stream().map(mod -> mod.get("modId")).toList();
            for (String className : classNames(modsToml)) {
                // Each class file is loaded, uninitialized, to read its annotations; NeoForge
                // reads them from a bytecode scan without loading.
                Class<?> type = Class.forName(className, false, ClassLoader.getSystemClassLoader());
                Mod mod = type.getAnnotation(Mod.class);
                if (mod != null && modIds.contains(mod.value())) {
                    // Only a public constructor taking just the bus is accepted; NeoForge also
                    // allows the mod container and Dist as parameters.
                    type.getConstructor(IEventBus.class).newInstance(modBus);
                }
                EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
                if (subscriber != null && modIds.contains(subscriber.modid()) && Arrays.asList(subscriber.value()).contains(dist)) {
                    NeoForge.EVENT_BUS.register(type);
                }
            }
        }
        modBus.post(new RegisterPayloadHandlersEvent());
    }

    /** Reads the arrays of tables ([[name]]) of a TOML file with their key = value lines. */
    private static Map<String, List<Map<String, String>>> readToml(URL url) throws IOException {
        // Only [[array]] tables and one-line key = value pairs survive; quoted values end at the
        // next quote with no escapes, and keys under a plain [table] are dropped, where NeoForge
        // uses a full TOML parser.
        Map<String, List<Map<String, String>>> tables = new HashMap<>();
        Map<String, String> table = new HashMap<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream(), StandardCharsets.UTF_8))) {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                line = line.strip();
                if (line.startsWith("[")) {
                    table = new HashMap<>();
                    if (line.startsWith("[[")) {
                        tables.computeIfAbsent(line.substring(2, line.indexOf("]]")).strip(), key -> new ArrayList<>()).add(table);
                    }
                } else if (!line.startsWith("#") && line.contains("=")) {
                    String value = line.substring(line.indexOf('=') + 1).strip();
                    table.put(line.substring(0, line.indexOf('=')).strip(),
                            value.startsWith("\"") ? value.substring(1, value.indexOf('"', 1)) : value);
                }
            }
        }
        return tables;
    }

    private static List<String> classNames(URL modsToml) throws Exception {
        URI uri = modsToml.toURI();
        Path root = uri.getScheme().equals("jar")
                ? FileSystems.newFileSystem(uri, Map.of()).getPath("/")
                : Path.of(uri).getParent().getParent();
        try (Stream<Path> files = Files.walk(root)) {
            return files.map(file -> root.relativize(file).toString())
                    .filter(name -> name.endsWith(".class") && !name.contains("-"))
                    .map(name -> name.substring(0, name.length() - ".class".length()).replace('/', '.'))
                    .toList();
        }
    }
}
