// Stand-in of Minecraft/Forge for running Selrorio: the Mixin service, FML's part that hands class bytes to Mixin.
package net.minecraftforge.fml.loading;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.launch.platform.container.ContainerHandleVirtual;
import org.spongepowered.asm.launch.platform.container.IContainerHandle;
import org.spongepowered.asm.logging.ILogger;
import org.spongepowered.asm.logging.Level;
import org.spongepowered.asm.logging.LoggerAdapterAbstract;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.MixinEnvironment.CompatibilityLevel;
import org.spongepowered.asm.mixin.MixinEnvironment.Phase;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.mixin.transformer.IMixinTransformerFactory;
import org.spongepowered.asm.service.IClassBytecodeProvider;
import org.spongepowered.asm.service.IClassProvider;
import org.spongepowered.asm.service.IClassTracker;
import org.spongepowered.asm.service.IMixinAuditTrail;
import org.spongepowered.asm.service.IMixinInternal;
import org.spongepowered.asm.service.IMixinService;
import org.spongepowered.asm.service.ITransformerProvider;
import org.spongepowered.asm.service.MixinService;
import org.spongepowered.asm.util.ReEntranceLock;

/**
 * The Mixin service of the stand-in host: class bytes and ClassNodes come from the classpath, classes from the
 * {@link TransformingClassLoader}; the side is CLIENT (an integrated game with a client). {@link #boot()} starts
 * Mixin with the mod's configuration and gives the transformer the loader passes every game class through.
 */
public class FMLMixinService implements IMixinService, IClassProvider, IClassBytecodeProvider, IClassTracker {
    /** The mod's mixin configuration (its refmap is named inside it). */
    public static final String MIXIN_CONFIG = "selrorio.mixins.json";

    private static IMixinTransformer transformer;

    private final ReEntranceLock lock = new ReEntranceLock(1);
    private final Set<String> invalidClasses = ConcurrentHashMap.newKeySet();
    private final Map<String, ILogger> loggers = new ConcurrentHashMap<>();
    private IMixinTransformerFactory transformerFactory;

    /** Boots Mixin once (this service, the mod's config, the DEFAULT phase) and returns its transformer. */
    public static synchronized IMixinTransformer boot() {
        if (transformer == null) {
            MixinBootstrap.init();
            Mixins.addConfiguration(MIXIN_CONFIG);
            gotoPhase(Phase.INIT);
            gotoPhase(Phase.DEFAULT);
            FMLMixinService service = (FMLMixinService) MixinService.getService();
            transformer = service.transformerFactory.createTransformer();
        }
        return transformer;
    }

    /** Mixin moves phases only when its host says so; the host does it through Mixin's own (non-public) step. */
    private static void gotoPhase(Phase phase) {
        try {
            Method step = MixinEnvironment.class.getDeclaredMethod("gotoPhase", Phase.class);
            step.setAccessible(true);
            step.invoke(null, phase);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot move Mixin to phase " + phase, e);
        }
    }

    /** True for a class Mixin has declared not loadable (a mixin class). */
    boolean isInvalid(String className) {
        return invalidClasses.contains(className);
    }

    private static ClassLoader loader() {
        ClassLoader loader = TransformingClassLoader.instance();
        return loader != null ? loader : FMLMixinService.class.getClassLoader();
    }

    // IMixinService

    @Override public String getName() { return "Selrorio FML stand-in"; }
    @Override public boolean isValid() { return true; }
    @Override public void prepare() { }
    @Override public Phase getInitialPhase() { return Phase.PREINIT; }
    @Override public void init() { }
    @Override public void beginPhase() { }
    @Override public void checkEnv(Object bootSource) { }
    @Override public ReEntranceLock getReEntranceLock() { return lock; }
    @Override public IClassProvider getClassProvider() { return this; }
    @Override public IClassBytecodeProvider getBytecodeProvider() { return this; }
    @Override public ITransformerProvider getTransformerProvider() { return null; }
    @Override public IClassTracker getClassTracker() { return this; }
    @Override public IMixinAuditTrail getAuditTrail() { return null; }
    @Override public Collection<String> getPlatformAgents() { return List.of(); }
    @Override public IContainerHandle getPrimaryContainer() { return new ContainerHandleVirtual(getName()); }
    @Override public Collection<IContainerHandle> getMixinContainers() { return List.of(); }
    @Override public String getSideName() { return "CLIENT"; }
    @Override public CompatibilityLevel getMinCompatibilityLevel() { return CompatibilityLevel.JAVA_8; }
    @Override public CompatibilityLevel getMaxCompatibilityLevel() { return CompatibilityLevel.JAVA_17; }

    @Override
    public void offer(IMixinInternal internal) {
        if (internal instanceof IMixinTransformerFactory factory) {
            transformerFactory = factory;
        }
    }

    @Override
    public InputStream getResourceAsStream(String name) {
        return loader().getResourceAsStream(name);
    }

    @Override
    public ILogger getLogger(String name) {
        return loggers.computeIfAbsent(name, Slf4jLogger::new);
    }

    // IClassProvider

    @Override public URL[] getClassPath() { return new URL[0]; }

    @Override
    public Class<?> findClass(String name) throws ClassNotFoundException {
        return Class.forName(name, true, loader());
    }

    @Override
    public Class<?> findClass(String name, boolean initialize) throws ClassNotFoundException {
        return Class.forName(name, initialize, loader());
    }

    @Override
    public Class<?> findAgentClass(String name, boolean initialize) throws ClassNotFoundException {
        return Class.forName(name, initialize, FMLMixinService.class.getClassLoader());
    }

    // IClassBytecodeProvider

    @Override
    public ClassNode getClassNode(String name) throws ClassNotFoundException, IOException {
        return getClassNode(name, true, 0);
    }

    @Override
    public ClassNode getClassNode(String name, boolean runTransformers) throws ClassNotFoundException, IOException {
        return getClassNode(name, runTransformers, 0);
    }

    /** The class as it is on the classpath (the host has no transformers but Mixin itself). */
    @Override
    public ClassNode getClassNode(String name, boolean runTransformers, int readerFlags) throws ClassNotFoundException, IOException {
        try (InputStream in = loader().getResourceAsStream(name.replace('.', '/') + ".class")) {
            if (in == null) {
                throw new ClassNotFoundException(name);
            }
            ClassNode node = new ClassNode();
            new ClassReader(in.readAllBytes()).accept(node, readerFlags);
            return node;
        }
    }

    // IClassTracker

    @Override
    public void registerInvalidClass(String className) {
        invalidClasses.add(className.replace('/', '.'));
    }

    @Override
    public boolean isClassLoaded(String className) {
        TransformingClassLoader loader = TransformingClassLoader.instance();
        return loader != null && loader.isLoaded(className.replace('/', '.'));
    }

    @Override
    public String getClassRestrictions(String className) {
        return "";
    }

    /** Mixin's log lines, through the game's SLF4J logging. */
    private static final class Slf4jLogger extends LoggerAdapterAbstract {
        private final Logger logger;

        Slf4jLogger(String name) {
            super(name);
            logger = LoggerFactory.getLogger(name);
        }

        @Override public String getType() { return "SLF4J"; }
        @Override public void catching(Level level, Throwable t) { log(level, "Catching " + t, t); }
        @Override public <T extends Throwable> T throwing(T t) { log(Level.DEBUG, "Throwing " + t, t); return t; }

        @Override
        public void log(Level level, String message, Object... params) {
            FormattedMessage formatted = new FormattedMessage(message, params);
            log(level, formatted.getMessage(), formatted.getThrowable());
        }

        @Override
        public void log(Level level, String message, Throwable t) {
            switch (level) {
                case FATAL, ERROR -> logger.error(message, t);
                case WARN -> logger.warn(message, t);
                case INFO -> logger.info(message, t);
                case DEBUG -> logger.debug(message, t);
                default -> logger.trace(message, t);
            }
        }
    }
}
