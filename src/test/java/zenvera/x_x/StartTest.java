/*
 * Boots the host, then finds every concrete Module subclass among the compiled classes by walking
 * the directory the Module class was loaded from. It checks that ModuleManager holds exactly one
 * instance of each of those classes. It then deletes config.json and stops the host, so the file
 * can only have come from the stop, and checks that the file names the first registered module.
 */
package zenvera.x_x;

import net.fabricmc.loader.impl.HostRun;
import org.junit.jupiter.api.Test;
import zenvera.x_x.config.ConfigManager;
import zenvera.x_x.module.Module;
import zenvera.x_x.module.ModuleManager;

import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class StartTest {

    /**
     * The host's start runs onInitializeClient and CLIENT_STARTED without error, and leaves every module
     * class of the mod registered with ModuleManager exactly once; CLIENT_STOPPING writes the config.
     */
    @Test
    void startRegistersEveryModuleOnceAndStopSavesTheConfig() throws Exception {
        assertDoesNotThrow(HostRun::boot);

        // The code source of Module becomes a filesystem path; Files.walk below needs it to be a
        // directory of class files.
        Path classes = Path.of(Module.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        List<Class<?>> moduleClasses;
        try (Stream<Path> files = Files.walk(classes.resolve("zenvera/x_x"))) {
            // Each relative path becomes a binary class name, so a/B.class turns into a.B; names
            // containing $ are skipped, which leaves nested and anonymous classes out.
            moduleClasses = files.map(p -> classes.relativize(p).toString())
                .filter(n -> n.endsWith(".class") && !n.contains("$"))
                .<Class<?>>map(n -> load(n.substring(0, n.length() - 6).replace('/', '.')))
                .filter(c -> Module.class.isAssignableFrom(c) && !Modifier.isAbstract(c.getModifiers()))
                .toList();
        }
        // A floor that fails when the scan finds too few classes, as it would if the path resolved
        // to the wrong place.
        assertTrue(moduleClasses.size() > 50, "module classes: " + moduleClasses.size());
        for (Class<?> type : moduleClasses) {
            // Compares exact runtime classes, so an instance of a subclass is not counted for its
            // parent.
            long registered = ModuleManager.INSTANCE.getModules().stream().filter(m -> m.getClass() == type).count();
            assertEquals(1, registered, type.getSimpleName() + " registrations");
        }

        Path config = ConfigManager.getConfigDir().resolve("config.json");
        // Deleting first means the read below can only succeed if stop wrote the file again.
        Files.deleteIfExists(config);
        HostRun.stop();
        assertTrue(Files.readString(config).contains("\"" + ModuleManager.INSTANCE.getModules().get(0).getName() + "\""));
    }

    private static Class<?> load(String name) {
        try {
            // initialize false loads the class without running its static initialisers, so the
            // scan itself starts no module code.
            return Class.forName(name, false, StartTest.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
