// Stand-in for Fabric's FabricLoaderImpl (host stub, not the game): only what x_x calls.
package net.fabricmc.loader.impl;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Optional;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;

/**
 * The one mod is the one whose fabric.mod.json is on the classpath; its files are found beside that file.
 * Game dir = system property x_x.gameDir (default "run"), config dir = <gameDir>/config (created on first use).
 */
public final class FabricLoaderImpl implements FabricLoader {
    public static final FabricLoaderImpl INSTANCE = new FabricLoaderImpl();
    private JsonObject metadata;

    /** fabric.mod.json of the mod on the classpath. */
    public synchronized JsonObject metadata() {
        if (metadata == null) {
            URL url = FabricLoaderImpl.class.getClassLoader().getResource("fabric.mod.json");
            if (url == null) throw new IllegalStateException("No fabric.mod.json on the classpath");
            try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                metadata = JsonParser.parseReader(reader).getAsJsonObject();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return metadata;
    }

    @Override
    public Path getGameDir() {
        return Paths.get(System.getProperty("x_x.gameDir", "run")).toAbsolutePath().normalize();
    }

    @Override
    public Path getConfigDir() {
        Path dir = getGameDir().resolve("config");
        try {
            Files.createDirectories(dir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return dir;
    }

    @Override
    public Optional<ModContainer> getModContainer(String id) {
        // Any other id gives empty, even ones Fabric Loader always has, such as minecraft or
        // fabricloader.
        if (!id.equals(metadata().get("id").getAsString())) return Optional.empty();
        return Optional.of(file -> {
            try {
                // Inside a jar, Paths.get throws with no zip file system open, so every lookup
                // gives empty; Fabric Loader finds files in mod jars too.
                Path root = Paths.get(FabricLoaderImpl.class.getClassLoader().getResource("fabric.mod.json").toURI()).getParent();
                Path path = root.resolve(file.startsWith("/") ? file.substring(1) : file);
                return Files.exists(path) ? Optional.of(path) : Optional.empty();
            } catch (URISyntaxException | RuntimeException e) {
                return Optional.empty();
            }
        });
    }
}
