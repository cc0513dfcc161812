// Stand-in for NeoForge's mod loading (NeoForge is not available here): finds the mod's annotated classes, builds the mod bus and fires the loading events in NeoForge's order.
package net.neoforged.fml;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class ModLoader {
    private static IEventBus modBus;
    private static List<Class<?>> classes;
    private ModLoader() {}

    /** Loads the mod once per process for the given side and returns its mod bus. */
    public static synchronized IEventBus load(Dist dist) {
        if (modBus != null) return modBus;
        modBus = BusBuilder.builder().build();
        try {
            // Only a constructor taking the bus alone is found, where NeoForge can also pass the
            // mod container and side.
            for (Class<?> type : annotated(Mod.class)) type.getConstructor(IEventBus.class).newInstance(modBus);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Mod construction failed", e);
        }
        for (Class<?> type : annotated(EventBusSubscriber.class)) {
            EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
            // Filters by side only and not by mod id, unlike NeoForge.
            if (List.of(subscriber.value()).contains(dist))
                (subscriber.bus() == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS).register(type);
        }
        // Fires RegisterEvent only for these five registries, where NeoForge fires one for every
        // registry.
        for (var key : List.of(Registries.BLOCK, Registries.ITEM, Registries.BLOCK_ENTITY_TYPE, Registries.MENU, Registries.CREATIVE_MODE_TAB))
            modBus.post(new RegisterEvent(key, BuiltInRegistries.byKey(key)));
        modBus.post(new RegisterCapabilitiesEvent());
        modBus.post(new RegisterPayloadHandlersEvent());
        return modBus;
    }

    /** The classes beside the mod's META-INF/neoforge.mods.toml that carry the annotation. */
    public static synchronized List<Class<?>> annotated(Class<? extends Annotation> annotation) {
        if (classes == null) classes = scan();
        return classes.stream().filter(c -> c.isAnnotationPresent(annotation)).toList();
    }

    private static List<Class<?>> scan() {
        URL toml = ModLoader.class.getClassLoader().getResource("META-INF/neoforge.mods.toml");
        if (toml == null) throw new IllegalStateException("No META-INF/neoforge.mods.toml on the class path");
        List<Class<?>> found = new ArrayList<>();
        try {
            String url = toml.toString();
            Path root;
            if (url.startsWith("jar:")) root = FileSystems.newFileSystem(java.net.URI.create(url.substring(0, url.indexOf("!/"))), Map.of()).getPath("/");
            else root = Path.of(toml.toURI()).getParent().getParent();
            try (Stream<Path> files = Files.walk(root)) {
                for (Path file : files.filter(f -> f.toString().endsWith(".class")).toList()) {
                    String name = root.relativize(file).toString().replace('\\', '/').replace('/', '.');
                    try {
                        found.add(Class.forName(name.substring(0, name.length() - 6), false, ModLoader.class.getClassLoader()));
                    } catch (ClassNotFoundException | LinkageError ignored) {
                    }
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Cannot read the mod's classes", e);
        }
        return found;
    }
}
