/*
 * Creates the capes folder under ConfigManager's config directory; createDirectories does nothing
 * when it already exists, and an IOException is caught and dropped, so the caller carries on
 * without the folder.
 */
package zenvera.x_x.util;

import zenvera.x_x.config.ConfigManager;

import java.io.IOException;
import java.nio.file.Files;

/**
 * The user's cape images live in the {@code capes} folder of the config directory.
 * This class only creates the folder.
 */
public final class CustomCapes {
    private static final String FOLDER = "capes";

    private CustomCapes() {}

    public static void ensureFolderExists() {
        try {
            Files.createDirectories(ConfigManager.getConfigDir().resolve(FOLDER));
        } catch (IOException ignored) {
        }
    }
}
