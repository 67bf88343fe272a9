// Stand-in for Minecraft's class_3279 (host stub, not the game): only what x_x calls.
package net.minecraft;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BiConsumer;

public class class_3279 {
    /** Hands each pack directly inside the folder (a folder holding pack.mcmeta, or a .zip file) to the consumer. */
    public static void method_45271(Path path, boolean alwaysStable, BiConsumer<Path, class_3288.class_7680> consumer) throws IOException {
        try (DirectoryStream<Path> entries = Files.newDirectoryStream(path)) {
            for (Path entry : entries) {
                boolean pack = Files.isDirectory(entry) ? Files.isRegularFile(entry.resolve("pack.mcmeta"))
                        : Files.isRegularFile(entry) && entry.getFileName().toString().endsWith(".zip");
                // The factory handed on has no methods and opens nothing; the game's opens the
                // folder or zip as a pack.
                if (pack) consumer.accept(entry, new class_3288.class_7680() {
                });
            }
        }
    }
}
