package zenvera.x_x.packfolder;

import net.minecraft.class_2561;
import net.minecraft.class_5369;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import static org.junit.jupiter.api.Assertions.assertEquals;

class PackFolderBrowseLogicTest {
    private static final String ROW = "\0x_x:packfolder:";
    private static final List<String> IDS = List.of("vanilla", "file/Faithful.zip", "file/pvp/Bold.zip",
            "file/pvp/old/Classic.zip", "file/other/Dark.zip", "file/pvp/Crisp");

    @AfterEach
    void reset() {
        PackFolderBrowseState.reset();
        PackSearchState.reset();
    }

    /** The ids of the rows forEachFiltered hands to the list, in order. */
    private static List<String> rows() {
        List<String> out = new ArrayList<>();
        Stream<class_5369.class_5371> packs = IDS.stream().map(id -> new class_5369.class_5371() {
            public class_2561 method_29650() {
                return class_2561.method_43470(id);
            }

            public String method_48276() {
                return id;
            }
        });
        PackFolderBrowseLogic.forEachFiltered(null, packs, row -> out.add(row.method_48276()));
        return out;
    }

    @Test
    void browsesFoldersAndSearches() {
        List<String> root = List.of(ROW + "pvp", ROW + "other", "vanilla", "file/Faithful.zip");
        assertEquals(root, rows());

        PackFolderBrowseState.enterChild("pvp");
        assertEquals(List.of(ROW + "..", ROW + "old", "file/pvp/Bold.zip", "file/pvp/Crisp"), rows());

        // The query matches pack names, not folder names, and is case-insensitive; a folder
        // shows only while a pack under it matches.
        PackSearchState.setQuery(" CLA");
        assertEquals(List.of(ROW + "..", ROW + "old"), rows());
        PackFolderBrowseState.enterChild("old");
        assertEquals(List.of(ROW + "..", "file/pvp/old/Classic.zip"), rows());

        PackFolderBrowseState.goUp();
        PackFolderBrowseState.goUp();
        assertEquals(List.of(ROW + "pvp"), rows());
        PackSearchState.setQuery("pvp");
        assertEquals(List.of(), rows());

        PackSearchState.setQuery("  ");
        assertEquals(root, rows());
        PackSearchState.setQuery(null);
        assertEquals(root, rows());
    }
}
