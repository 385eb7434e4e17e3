// Stand-in of Minecraft/Forge for running Selrorio: FML's loading: finds the @Mod class and the @Mod.EventBusSubscriber
// classes in the mod (by reading class bytes, as FML scans), constructs the mod, registers the subscribers for the side
// and fires the mod-bus events in Forge's order.
package net.minecraftforge.fml;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;

import net.minecraft.world.item.CreativeModeTabs;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

public class ModLoader {
    private static final String MOD = Type.getDescriptor(Mod.class);
    private static final String SUBSCRIBER = Type.getDescriptor(Mod.EventBusSubscriber.class);
    private static boolean loaded;

    /** Loads the mods on the class path once, for the given side. */
    public static synchronized void loadMods(Dist dist) throws Exception {
        if (loaded) return;
        loaded = true;
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        List<Class<?>> subscribers = new ArrayList<>();
        for (URL modsToml : java.util.Collections.list(loader.getResources("META-INF/mods.toml"))) {
            for (String className : classesBeside(modsToml)) {
                List<String> annotations = annotations(loader, className);
                if (annotations.contains(MOD)) Class.forName(className, true, loader).getConstructor().newInstance();
                if (annotations.contains(SUBSCRIBER)) subscribers.add(Class.forName(className, true, loader));
            }
        }
        for (Class<?> subscriber : subscribers) {
            Mod.EventBusSubscriber info = subscriber.getAnnotation(Mod.EventBusSubscriber.class);
            if (!List.of(info.value()).contains(dist)) continue;
            (info.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(subscriber);
        }
        modBus.post(new RegisterCapabilitiesEvent());
        // Forge fires RegisterEvent once for every registry, but this stub fires it only for these
        // four, so registrations aimed at any other registry never run.
        for (Object registry : List.of(ForgeRegistries.ENTITY_TYPES, ForgeRegistries.ITEMS, ForgeRegistries.MOB_EFFECTS, ForgeRegistries.ENCHANTMENTS)) {
            modBus.post(new RegisterEvent((net.minecraftforge.registries.IForgeRegistry<?>) registry));
        }
        modBus.post(new EntityAttributeCreationEvent());
        // Forge dispatches its setup events to mods in parallel, but here each listener runs in
        // turn on the calling thread.
        modBus.post(new FMLCommonSetupEvent());
        if (dist == Dist.CLIENT) {
            modBus.post(new RegisterKeyMappingsEvent());
            modBus.post(new RegisterGuiOverlaysEvent());
            modBus.post(new FMLClientSetupEvent());
        }
        // Forge fires this event for each creative tab whenever tab contents are built, but here
        // it fires once, during loading, for this one tab only.
        modBus.post(new BuildCreativeModeTabContentsEvent(CreativeModeTabs.f_256731_));
    }

    /** The names of the classes in the folder or jar that holds the mod's mods.toml. */
    private static List<String> classesBeside(URL modsToml) throws Exception {
        String url = modsToml.toString();
        Path root;
        if (url.startsWith("jar:")) {
            root = FileSystems.newFileSystem(URI.create(url.substring(0, url.indexOf("!/"))), Map.of()).getPath("/");
        } else {
            root = Path.of(modsToml.toURI()).getParent().getParent();
        }
        try (Stream<Path> files = Files.walk(root)) {
            return files.map(path -> root.relativize(path).toString()).filter(name -> name.endsWith(".class"))
                    .map(name -> name.substring(0, name.length() - 6).replace('/', '.')).sorted().toList();
        }
    }

    /** The descriptors of a class's annotations, read from its bytes without loading it. */
    private static List<String> annotations(ClassLoader loader, String className) throws IOException {
        List<String> found = new ArrayList<>();
        try (InputStream bytes = loader.getResourceAsStream(className.replace('.', '/') + ".class")) {
            new ClassReader(bytes).accept(new ClassVisitor(Opcodes.ASM9) {
                @Override
                public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                    found.add(descriptor);
                    return null;
                }
            }, ClassReader.SKIP_CODE);
        }
        return found;
    }
}
