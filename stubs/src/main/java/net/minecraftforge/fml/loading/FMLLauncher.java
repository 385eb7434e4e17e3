// Stand-in of Minecraft/Forge for running Selrorio: the launcher (FML/ModLauncher's part) that runs a main class with the mod's mixins applied.
package net.minecraftforge.fml.loading;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * {@code FMLLauncher <main class> [args...]}: boots Mixin with the mod's configuration, then loads the main class
 * through the {@link TransformingClassLoader} (made here, or the system class loader when the JVM was told to use
 * it) and calls its {@code main} with the remaining arguments.
 */
public final class FMLLauncher {
    private FMLLauncher() { }

    public static void main(String[] args) throws Throwable {
        if (args.length == 0) {
            System.err.println("usage: java -cp <classpath> " + FMLLauncher.class.getName() + " <main class> [args...]");
            System.exit(2);
        }
        TransformingClassLoader loader = TransformingClassLoader.instance();
        if (loader == null) {
            loader = new TransformingClassLoader(FMLLauncher.class.getClassLoader());
        }
        FMLMixinService.boot();
        Thread.currentThread().setContextClassLoader(loader);
        Method main = Class.forName(args[0], false, loader).getMethod("main", String[].class);
        try {
            main.invoke(null, (Object) Arrays.copyOfRange(args, 1, args.length));
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }
}
