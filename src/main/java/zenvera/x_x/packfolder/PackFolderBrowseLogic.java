/*
 * Turns the flat list of available packs into a folder view, reading the current folder from
 * PackFolderBrowseState and the search text from PackSearchState, both static, so those must be
 * set before forEachFiltered runs. Each pack id becomes a relative path, packs outside the folder
 * or failing the search are dropped, deeper packs collapse into one row per subfolder, and
 * navigation rows go to the consumer ahead of real packs.
 */
package zenvera.x_x.packfolder;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.Consumer;
import java.util.stream.Stream;

import net.minecraft.class_5369;
import net.minecraft.class_5375;

/**
 * Filters the available-packs list by folder and search. A pack's folder is the path of its file
 * inside the resource pack folder ("file/a/b/Pack.zip" lies in "a/b"); packs that are not files lie at
 * the root.
 */
public final class PackFolderBrowseLogic {
    private static final String FILE_PREFIX = "file/";

    private PackFolderBrowseLogic() {}

    /**
     * Emits the parent row (below the root only), then a row per subfolder holding a matching pack,
     * then the matching packs of the current folder, each in list order.
     */
    public static void forEachFiltered(class_5375 screen, Stream<class_5369.class_5371> packs,
                                       Consumer<class_5369.class_5371> action) {
        String folder = PackFolderBrowseState.getCurrentFolder();
        String prefix = folder.isEmpty() ? "" : folder + "/";
        String query = PackSearchState.getQuery();

        Set<String> subfolders = new LinkedHashSet<>();
        List<class_5369.class_5371> shown = new ArrayList<>();
        packs.forEach(pack -> {
            String path = filePath(pack.method_48276());
            // Prefix matching is on the whole path: in folder "a" (prefix "a/"), "a/b/Pack.zip"
            // passes and "ab/Pack.zip" does not.
            if (!path.startsWith(prefix)) return;
            // A search also hides subfolders with no matching pack beneath them, because a folder
            // row is only added for packs that already passed this check.
            if (!query.isEmpty() && !matches(path, query)) return;
            String rest = path.substring(prefix.length());
            int slash = rest.indexOf('/');
            // For rest "b/Pack.zip" slash is 1 and "b" becomes a row; the LinkedHashSet keeps one
            // row per name, in first-seen order.
            if (slash > 0) {
                subfolders.add(rest.substring(0, slash));
            } else {
                shown.add(pack);
            }
        });

        if (!folder.isEmpty()) action.accept(PackFolderNavigationPack.parentRow(screen));
        for (String name : subfolders) action.accept(PackFolderNavigationPack.subfolder(name, screen));
        shown.forEach(action);
    }

    /** Path inside the pack folder for file packs; any other id is a name at the root. */
    private static String filePath(String id) {
        if (id == null) return "";
        // Non-file ids have their slashes replaced so they never look nested; in file ids
        // backslashes become slashes, so either separator opens folders.
        if (!id.startsWith(FILE_PREFIX)) return id.replace('/', '_');
        return id.substring(FILE_PREFIX.length()).replace('\\', '/');
    }

    /** Case-insensitive match on the pack's own name, not on the folders above it. */
    private static boolean matches(String path, String query) {
        // For a root name lastIndexOf gives -1, so the substring starts at 0; the query needs no
        // lowering here since PackSearchState stores it lower-cased.
        return path.substring(path.lastIndexOf('/') + 1).toLowerCase(Locale.ROOT).contains(query);
    }
}
