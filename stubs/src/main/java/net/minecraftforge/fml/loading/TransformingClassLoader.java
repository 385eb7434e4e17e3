// Stand-in of Minecraft/Forge for running Selrorio: the class loader that passes the game's and the mod's classes through Mixin.
package net.minecraftforge.fml.loading;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Set;

import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

/**
 * Defines the project's own classes itself (the Minecraft/Forge/Mojang stand-ins, the mod, and every class in a
 * class directory of the classpath, such as the tests), each class's bytes passed through Mixin's transformer;
 * libraries, the JDK and the loader's own classes come from the parent. Mixin classes are never defined.
 * <p>
 * One instance per process. {@link FMLLauncher} makes it, or the JVM does when it is named as the system class
 * loader ({@code -Djava.system.class.loader=net.minecraftforge.fml.loading.TransformingClassLoader}, as the tests run).
 */
public class TransformingClassLoader extends ClassLoader {
    static {
        registerAsParallelCapable();
    }

    /** Packages of the game stand-in and the mod. */
    private static final String[] GAME_PACKAGES = {"net.minecraft.", "net.minecraftforge.", "com.mojang.", "com.selrorio."};
    private static final String LOADER_PACKAGE = "net.minecraftforge.fml.loading.";
    /** This loader, the launcher and the Mixin service: loaded by the parent, beside the Mixin library. */
    private static final Set<String> LOADER_CLASSES = Set.of("FMLLauncher", "TransformingClassLoader",
            "FMLMixinService", "FMLMixinServiceBootstrap", "FMLGlobalPropertyService");

    private static volatile TransformingClassLoader instance;

    public TransformingClassLoader(ClassLoader parent) {
        super("fml-transforming", parent);
        instance = this;
    }

    /** The loader of this process, or null before one is made. */
    public static TransformingClassLoader instance() {
        return instance;
    }

    boolean isLoaded(String name) {
        return findLoadedClass(name) != null;
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        URL classFile = ownClassFile(name);
        if (classFile == null) {
            return super.loadClass(name, resolve);
        }
        synchronized (getClassLoadingLock(name)) {
            Class<?> c = findLoadedClass(name);
            if (c == null) {
                c = define(name, classFile);
            }
            if (resolve) {
                resolveClass(c);
            }
            return c;
        }
    }

    /** The class file of one of the project's own classes, or null for a class the parent gives. */
    private URL ownClassFile(String name) {
        if (name.startsWith("java.") || isLoaderClass(name)) {
            return null;
        }
        URL url = getParent().getResource(name.replace('.', '/') + ".class");
        if (url == null) {
            return null;
        }
        for (String pkg : GAME_PACKAGES) {
            if (name.startsWith(pkg)) {
                return url;
            }
        }
        return "file".equals(url.getProtocol()) ? url : null;
    }

    private static boolean isLoaderClass(String name) {
        if (!name.startsWith(LOADER_PACKAGE)) {
            return false;
        }
        String simple = name.substring(LOADER_PACKAGE.length());
        int nested = simple.indexOf('$');
        return LOADER_CLASSES.contains(nested < 0 ? simple : simple.substring(0, nested));
    }

    private Class<?> define(String name, URL classFile) throws ClassNotFoundException {
        IMixinTransformer transformer = FMLMixinService.boot();
        if (((FMLMixinService) MixinService.getService()).isInvalid(name)) {
            throw new ClassNotFoundException(name + " is a mixin class: it is applied to its target, never loaded");
        }
        byte[] bytes;
        try (InputStream in = classFile.openStream()) {
            bytes = in.readAllBytes();
        } catch (IOException e) {
            throw new ClassNotFoundException(name, e);
        }
        bytes = transformer.transformClassBytes(name, name, bytes);
        return defineClass(name, bytes, 0, bytes.length);
    }
}
