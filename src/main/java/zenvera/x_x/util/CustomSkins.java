/*
 * Resolves and creates the skins folder under ConfigManager's config directory; getFolder resolves
 * afresh on each call, ensureFolderExists also makes any missing parent directories, and an
 * IOException is caught and dropped, leaving the folder absent.
 */
package zenvera.x_x.util;

import zenvera.x_x.config.ConfigManager;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * The user's skin images live in the {@code skins} folder of the config directory; SkinChangerModule
 * lists and applies them.
 */
public final class CustomSkins {
    private static final String FOLDER = "skins";

    private CustomSkins() {}

    public static Path getFolder() {
        return ConfigManager.getConfigDir().resolve(FOLDER);
    }

    public static void ensureFolderExists() {
        try {
            Files.createDirectories(getFolder());
        } catch (IOException ignored) {
        }
    }
}
