/*
 * Holds the search text in one static field that PackFolderBrowseLogic reads; setQuery trims and
 * lower-cases with the root locale, so "  Dark " becomes "dark" and null becomes "".
 */
package zenvera.x_x.packfolder;

import java.util.Locale;

/** Text of the pack screen's search field; blank means no search. */
public final class PackSearchState {
    private static String query = "";

    private PackSearchState() {}

    public static void reset() {
        query = "";
    }

    public static void setQuery(String text) {
        query = text == null ? "" : text.trim().toLowerCase(Locale.ROOT);
    }

    /** Trimmed and lower-cased, "" when there is no search. */
    public static String getQuery() {
        return query;
    }
}
