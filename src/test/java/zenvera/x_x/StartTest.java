package zenvera.x_x;

import net.fabricmc.loader.impl.HostRun;
import org.junit.jupiter.api.Test;
import zenvera.x_x.module.Module;
import zenvera.x_x.module.ModuleManager;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class StartTest {

    /**
     * The host's start runs onInitializeClient and CLIENT_STARTED without error, and every module
     * XxClient constructs ends up registered with ModuleManager exactly once.
     */
    @Test
    void startRegistersEveryConstructedModuleOnce() throws Exception {
        assertDoesNotThrow(HostRun::boot);

        String source = Files.readString(Path.of("src/main/java/zenvera/x_x/client/XxClient.java"));
        Matcher m = Pattern.compile("new (\\w+Module)\\(\\);").matcher(source);
        List<String> constructed = new ArrayList<>();
        while (m.find()) constructed.add(m.group(1));
        assertTrue(constructed.size() > 50, "module constructions read from XxClient: " + constructed.size());

        for (String name : constructed) {
            long registered = ModuleManager.INSTANCE.getModules().stream()
                .map(Module::getClass).map(Class::getSimpleName).filter(name::equals).count();
            assertEquals(1, registered, name + " registrations");
        }
    }
}
