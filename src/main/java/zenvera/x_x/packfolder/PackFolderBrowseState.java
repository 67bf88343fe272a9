/*
 * Holds the browsing position as one static string shared by every caller, changed only by reset,
 * goUp and enterChild. goUp from "a/b" gives "a" and from "a" gives the root; enterChild from the
 * root adds no leading slash.
 */
package zenvera.x_x.packfolder;

/** The folder the available-packs list currently shows, as a "/"-joined path; "" is the root. */
public final class PackFolderBrowseState {
    private static String current = "";

    private PackFolderBrowseState() {}

    public static void reset() {
        current = "";
    }

    /** Drops the last path segment; at the root it stays at the root. */
    public static void goUp() {
        int slash = current.lastIndexOf('/');
        current = slash < 0 ? "" : current.substring(0, slash);
    }

    public static void enterChild(String folderName) {
        current = current.isEmpty() ? folderName : current + "/" + folderName;
    }

    public static String getCurrentFolder() {
        return current;
    }
}
