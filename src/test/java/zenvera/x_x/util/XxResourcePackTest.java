package zenvera.x_x.util;

import org.junit.jupiter.api.Test;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class XxResourcePackTest {

    /**
     * ensurePackExists creates the root, before any config load; an empty root (or one holding only
     * empty folders) reports no content, and one file under assets makes it count.
     */
    @Test
    void packRootIsCreatedAndReportsContent() throws Exception {
        // A root left by other tests is set aside and put back afterwards.
        Path root = XxResourcePack.getPackRoot();
        Path saved = root.resolveSibling("resource_pack.saved");
        if (Files.exists(root)) Files.move(root, saved);
        try {
            XxResourcePack.ensurePackExists();
            XxResourcePack.ensurePackExists();
            assertTrue(Files.isDirectory(root));
            assertFalse(XxResourcePack.hasPackContent());

            Path sounds = Files.createDirectories(root.resolve("assets/minecraft/sounds/damage"));
            assertFalse(XxResourcePack.hasPackContent());

            Files.write(sounds.resolve("hit1.ogg"), new byte[] {1});
            assertTrue(XxResourcePack.hasPackContent());
        } finally {
            try (Stream<Path> all = Files.walk(root)) {
                all.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
            }
            if (Files.exists(saved)) Files.move(saved, root);
        }
    }
}
