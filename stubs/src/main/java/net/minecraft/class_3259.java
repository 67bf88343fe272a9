// Stand-in for Minecraft's class_3259 (host stub, not the game): only what x_x calls.
package net.minecraft;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

/** A pack read from a folder: <root>/assets/<namespace>/<path>. */
public class class_3259 implements class_3262 {
    private final String name;
    private final Path root;

    /**
     * alwaysStable is ignored here, while the game's folder pack keeps it and reports it when
     * asked whether the pack is always stable.
     */
    public class_3259(String name, Path root, boolean alwaysStable) {
        this.name = name;
        this.root = root;
    }

    @Override
    public class_7367<InputStream> method_14405(class_3264 type, class_2960 id) {
        Path file = root.resolve(type.method_14413()).resolve(id.method_12836()).resolve(id.method_12832());
        return Files.isRegularFile(file) ? () -> Files.newInputStream(file) : null;
    }

    /** Every file under <root>/assets/<namespace>/<prefix>, by id. */
    @Override
    public void method_14408(class_3264 type, String namespace, String prefix, class_7664 consumer) {
        Path base = root.resolve(type.method_14413()).resolve(namespace);
        Path dir = base.resolve(prefix);
        if (!Files.isDirectory(dir)) return;
        try (Stream<Path> files = Files.walk(dir)) {
            files.filter(Files::isRegularFile).forEach(file -> {
                class_2960 id = class_2960.method_43902(namespace, base.relativize(file).toString().replace('\\', '/'));
                if (id != null) consumer.accept(id, () -> Files.newInputStream(file));
            });
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public String method_14409() {
        return name;
    }
}
