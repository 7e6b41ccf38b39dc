// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.minecraftforge.fml.host;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;
import java.util.jar.JarFile;
import java.util.stream.Stream;
import net.minecraft.item.Item;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.SoundEvent;
import net.minecraftforge.client.event.ModelRegistryEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.config.Config;
import net.minecraftforge.event.RegistryEvent;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.SidedProxy;
import net.minecraftforge.fml.common.event.FMLEvent;
import net.minecraftforge.fml.common.event.FMLInitializationEvent;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;
import net.minecraftforge.fml.common.event.FMLServerAboutToStartEvent;
import net.minecraftforge.fml.common.event.FMLServerStartedEvent;
import net.minecraftforge.fml.common.event.FMLServerStartingEvent;
import net.minecraftforge.fml.common.event.FMLServerStoppingEvent;
import net.minecraftforge.fml.relauncher.Side;

/**
 * Loads one @Mod class the way FML does: instance, @SidedProxy fields, @Mod.EventBusSubscriber
 * classes of the mod's package (for this side), pre-init, registry events (models on the client),
 * init; then the server lifecycle events.
 */
public final class ModLoader {
    private ModLoader() {}

    private static Object mod;
    /** The mod's @Config classes (their static fields are the config file's values). */
    public static final List<Class<?>> CONFIGS = new ArrayList<>();

    public static Object load(Class<?> modClass, Side side) throws Exception {
        FMLCommonHandler.instance().setSide(side);
        String modid = modClass.getAnnotation(Mod.class).modid();
        Loader.MODS.add(modid);
        mod = modClass.getDeclaredConstructor().newInstance();
        // FML finds @SidedProxy, @Config and @Mod.EventBusSubscriber across every class in the
        // mod's jar, whereas here only classes under the mod class's package are seen.
        for (Class<?> c : scan(modClass)) {
            for (Field f : c.getDeclaredFields()) {
                SidedProxy proxy = f.getAnnotation(SidedProxy.class);
                if (proxy == null || !Modifier.isStatic(f.getModifiers())) continue;
                String name = side.isClient() ? proxy.clientSide() : proxy.serverSide();
                f.setAccessible(true);
                f.set(null, Class.forName(name, true, modClass.getClassLoader()).getDeclaredConstructor().newInstance());
            }
            // Forge fills these static fields from the mod's config file while loading; here
            // nothing is read and the fields keep their initial values.
            if (c.isAnnotationPresent(Config.class)) CONFIGS.add(c);
            Mod.EventBusSubscriber sub = c.getAnnotation(Mod.EventBusSubscriber.class);
            if (sub != null && Arrays.asList(sub.value()).contains(side) && (sub.modid().isEmpty() || sub.modid().equals(modid)))
                MinecraftForge.EVENT_BUS.register(c);
        }
        fire(new FMLPreInitializationEvent());
        // Only the Item and SoundEvent registries get a Register event here, whereas Forge posts
        // one for every registry, blocks first.
        MinecraftForge.EVENT_BUS.post(new RegistryEvent.Register<>(Item.class,
                item -> Item.field_150901_e.putObject(item.getRegistryName(), item)));
        MinecraftForge.EVENT_BUS.post(new RegistryEvent.Register<>(SoundEvent.class,
                sound -> SoundEvent.field_187505_a.putObject(sound.getRegistryName(), sound)));
        if (side.isClient()) MinecraftForge.EVENT_BUS.post(new ModelRegistryEvent());
        // FML follows init with post-init and load-complete events; neither is fired here.
        fire(new FMLInitializationEvent());
        return mod;
    }

    /** The server is up (worlds created): about-to-start, starting (commands), started. */
    public static void serverStarting(MinecraftServer server) throws Exception {
        FMLCommonHandler.instance().setMinecraftServer(server);
        fire(new FMLServerAboutToStartEvent());
        fire(new FMLServerStartingEvent(server));
        fire(new FMLServerStartedEvent());
    }

    public static void serverStopping() throws Exception {
        fire(new FMLServerStoppingEvent());
    }

    /** Calls the mod's @Mod.EventHandler methods that take this event. */
    private static void fire(FMLEvent event) throws Exception {
        for (Method m : mod.getClass().getDeclaredMethods()) {
            // A handler whose parameter is a supertype of the event is called here, whereas FML
            // picks handlers by the event's exact class; FML also wraps a handler's exception
            // instead of rethrowing its cause.
            if (!m.isAnnotationPresent(Mod.EventHandler.class) || m.getParameterCount() != 1
                    || !m.getParameterTypes()[0].isInstance(event)) continue;
            m.setAccessible(true);
            try {
                m.invoke(mod, event);
            } catch (InvocationTargetException e) {
                throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
            }
        }
    }

    /** Every class under the mod class's package, from a classes directory or a jar. */
    private static List<Class<?>> scan(Class<?> modClass) throws Exception {
        String root = modClass.getPackage().getName().replace('.', '/');
        ClassLoader loader = modClass.getClassLoader();
        TreeSet<String> names = new TreeSet<>();
        for (URL url : Collections.list(loader.getResources(root))) {
            URLConnection conn = url.openConnection();
            if (conn instanceof JarURLConnection) {
                conn.setUseCaches(false);
                try (JarFile jar = ((JarURLConnection) conn).getJarFile()) {
                    jar.stream().forEach(e -> addClass(names, e.getName(), root));
                }
            } else {
                Path dir = Paths.get(url.toURI());
                try (Stream<Path> files = Files.walk(dir)) {
                    files.forEach(p -> addClass(names,
                            root + "/" + dir.relativize(p).toString().replace(File.separatorChar, '/'), root));
                }
            }
        }
        List<Class<?>> classes = new ArrayList<>();
        for (String n : names) classes.add(Class.forName(n, false, loader));
        return classes;
    }

    private static void addClass(TreeSet<String> names, String entry, String root) {
        if (entry.startsWith(root + "/") && entry.endsWith(".class"))
            names.add(entry.substring(0, entry.length() - 6).replace('/', '.'));
    }
}
