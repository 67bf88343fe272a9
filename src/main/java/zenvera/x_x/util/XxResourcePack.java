/*
 * Resolves the mod's pack folder under the config directory, creates it on demand and checks
 * whether its assets folder holds any file. It also keeps one flag recording whether the last
 * client pack list left the pack out. The path is recomputed on every call, so each method follows
 * whatever config directory ConfigManager reports at that moment. The flag is written only by
 * noteListed and read only by wasLeftOutOfLastList.
 */
package zenvera.x_x.util;

import zenvera.x_x.config.ConfigManager;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

/**
 * This mod's own resource pack: a plain folder in the config directory that ResourcePackManagerMixin
 * loads last as "x_x_resources". The generated sky, item textures, hit sounds and GUI atlases are
 * written into it.
 */
public final class XxResourcePack {
    private static final String FOLDER = "resource_pack";
    /** Whether the last client pack list was built without this pack; false until a list is built. */
    private static volatile boolean leftOutOfLastList;

    private XxResourcePack() {}

    /** The pack folder. It only resolves a path, so it works before the config is loaded. */
    public static Path getPackRoot() {
        return ConfigManager.getConfigDir().resolve(FOLDER);
    }

    /** Creates the pack folder if it is missing. IO failures are ignored; callers check for what they need. */
    public static void ensurePackExists() {
        try {
            // createDirectories also makes missing parent folders and does nothing when the folder
            // already exists.
            Files.createDirectories(getPackRoot());
        } catch (IOException ignored) {
        }
    }

    /** ResourcePackManagerMixin notes, for each client pack list it builds, whether this pack is in it. */
    public static void noteListed(boolean listed) {
        leftOutOfLastList = !listed;
    }

    /** True when the last client pack list left this pack out, so the current resources do not see it. */
    public static boolean wasLeftOutOfLastList() {
        return leftOutOfLastList;
    }

    /** True when at least one file lies under the pack's assets folder. */
    public static boolean hasPackContent() {
        Path assets = getPackRoot().resolve("assets");
        // A missing assets path, or one that is not a directory, counts as no content without
        // starting a walk.
        if (!Files.isDirectory(assets)) return false;
        try (Stream<Path> files = Files.walk(assets)) {
            // anyMatch stops at the first regular file, so empty subfolders alone give false;
            // try-with-resources closes the walk's open directory handles.
            return files.anyMatch(Files::isRegularFile);
        } catch (IOException e) {
            // A failed walk, such as one that meets an unreadable subfolder, reads as no content.
            return false;
        }
    }
}
