/*
 * Covers nested resource-pack folders. PackFolderBrowseLogic.forEachFiltered turns a flat list of
 * pack ids into the rows of the folder being browsed. PackFolderBrowseState holds that folder and
 * PackSearchState the query, while FileResourcePackProviderMixin finds packs in sub-folders and
 * names them by relative path. PackEntryFolderClickMixin turns a click on a folder row into
 * navigation. The mixin classes are created directly, and their private handlers and shadow fields
 * are reached by reflection.
 */
package zenvera.x_x.packfolder;

import net.minecraft.class_2561;
import net.minecraft.class_3264;
import net.minecraft.class_3288;
import net.minecraft.class_5369;
import net.minecraft.class_5375;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;
import zenvera.x_x.mixin.FileResourcePackProviderMixin;
import zenvera.x_x.mixin.PackEntryFolderClickMixin;
import zenvera.x_x.mixin.PackScreenUpdatePackListsInvoker;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.stream.Stream;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class PackFolderBrowseLogicTest {
    /**
     * Folder rows carry this prefix followed by the folder name, or ".." for the parent row, as
     * their id.
     */
    private static final String ROW = "\0x_x:packfolder:";
    private static final List<String> IDS = List.of("vanilla", "file/Loose.zip", "file/pvp/Bold.zip",
            "file/pvp/old/Classic.zip", "file/other/Dark.zip", "file/pvp/Crisp");

    @AfterEach
    void reset() {
        PackFolderBrowseState.reset();
        PackSearchState.reset();
    }

    /**
     * A minimal pack entry: only the display text and the id are implemented, both taken from the
     * id.
     */
    private static class_5369.class_5371 pack(String id) {
        return new class_5369.class_5371() {
            public class_2561 method_29650() {
                return class_2561.method_43470(id);
            }

            public String method_48276() {
                return id;
            }
        };
    }

    /** The ids of the rows forEachFiltered hands to the list, in order. */
    private static List<String> rows() {
        List<String> out = new ArrayList<>();
        Stream<class_5369.class_5371> packs = IDS.stream().map(PackFolderBrowseLogicTest::pack);
        // The first argument is null, so forEachFiltered must not need it to build the rows.
        PackFolderBrowseLogic.forEachFiltered(null, packs, row -> out.add(row.method_48276()));
        return out;
    }

    /**
     * Invokes the first declared method with that name, so overloads are not told apart; none
     * found throws NoSuchMethodException.
     */
    private static Object call(Object mixin, String handler, Object... args) throws Exception {
        for (Method m : mixin.getClass().getDeclaredMethods()) {
            if (!m.getName().equals(handler)) continue;
            m.setAccessible(true);
            return m.invoke(mixin, args);
        }
        throw new NoSuchMethodException(handler);
    }

    /**
     * Sets a field declared on the mixin class itself, as the mixin would see it after being
     * applied.
     */
    private static void set(Object mixin, String shadow, Object value) throws Exception {
        Field f = mixin.getClass().getDeclaredField(shadow);
        f.setAccessible(true);
        f.set(mixin, value);
    }

    @Test
    void browsesFoldersAndSearches() {
        // At the root, folder rows come first in first-seen order (pvp before other), then loose
        // packs in input order. Packs inside folders are hidden.
        List<String> root = List.of(ROW + "pvp", ROW + "other", "vanilla", "file/Loose.zip");
        assertEquals(root, rows());

        PackFolderBrowseState.enterChild("pvp");
        // Inside pvp there is the parent row, the child folder old, then pvp's own packs; Crisp, a
        // directory pack, lists as a pack.
        assertEquals(List.of(ROW + "..", ROW + "old", "file/pvp/Bold.zip", "file/pvp/Crisp"), rows());

        // The query matches pack names, not folder names, and is case-insensitive; a folder
        // shows only while a pack under it matches.
        PackSearchState.setQuery(" CLA");
        // " CLA" matches only Classic.zip, despite the leading space and upper case. Classic is
        // under old, so the parent and old rows remain while Bold and Crisp drop out.
        assertEquals(List.of(ROW + "..", ROW + "old"), rows());
        PackFolderBrowseState.enterChild("old");
        assertEquals(List.of(ROW + "..", "file/pvp/old/Classic.zip"), rows());

        // Two goUp calls return from pvp/old to the root with the query kept, so only pvp, which
        // holds Classic, is listed.
        PackFolderBrowseState.goUp();
        PackFolderBrowseState.goUp();
        assertEquals(List.of(ROW + "pvp"), rows());
        // "pvp" names a folder but no pack, so nothing is listed.
        PackSearchState.setQuery("pvp");
        assertEquals(List.of(), rows());

        // A blank or null query lists the same rows as no query.
        PackSearchState.setQuery("  ");
        assertEquals(root, rows());
        PackSearchState.setQuery(null);
        assertEquals(root, rows());
    }

    /** The profile ids class_3279.method_14453 builds ("file/" + name) with the mixin's two redirects, sorted. */
    private static List<String> providerIds(Path dir, class_3264 type) throws Exception {
        // A fresh mixin instance has no directory or pack type, so both are set through its shadow
        // fields.
        FileResourcePackProviderMixin provider = new FileResourcePackProviderMixin();
        set(provider, "field_14218", dir);
        set(provider, "field_40045", type);
        List<Path> found = new ArrayList<>();
        // Only the paths passed to the consumer are kept; the factories are ignored.
        call(provider, "x_x$listNestedPacks", dir, false, (BiConsumer<Path, class_3288.class_7680>) (path, factory) -> found.add(path));
        List<String> ids = new ArrayList<>();
        for (Path path : found) ids.add("file/" + call(provider, "x_x$relativePackName", path));
        // Sorted so the comparison does not depend on directory walk order.
        Collections.sort(ids);
        return ids;
    }

    /** Packs in plain sub-folders of resourcepacks/, at any depth, come out with their relative id. */
    @Test
    void providerOffersNestedResourcePacks(@TempDir Path dir) throws Exception {
        // pack.mcmeta makes pvp/Crisp a directory pack; the expected ids leave out inner/Part.zip,
        // so a directory pack is not searched further.
        for (String file : List.of("Loose.zip", "pvp/Bold.zip", "pvp/old/Classic.zip", "pvp/Crisp/pack.mcmeta",
                "pvp/Crisp/inner/Part.zip")) {
            Files.createDirectories(dir.resolve(file).getParent());
            Files.writeString(dir.resolve(file), "");
        }
        assertEquals(List.of("file/Loose.zip", "file/pvp/Bold.zip", "file/pvp/Crisp", "file/pvp/old/Classic.zip"),
                providerIds(dir, class_3264.field_14188));
        // Data packs keep the game's top-level listing.
        assertEquals(List.of("file/Loose.zip"), providerIds(dir, class_3264.field_14190));
    }

    /** A click on a folder row opens it and rebuilds the lists; a pack row keeps the vanilla click. */
    @Test
    void clickOnFolderRowOpensIt() throws Exception {
        // A local screen that counts rebuilds through the invoker interface instead of rebuilding
        // lists.
        class Screen extends class_5375 implements PackScreenUpdatePackListsInvoker {
            int rebuilds;

            Screen() {
                super(class_2561.method_43470("Packs"));
            }

            public void x_x$invokeUpdatePackLists() {
                rebuilds++;
            }
        }
        Screen screen = new Screen();
        PackEntryFolderClickMixin entry = new PackEntryFolderClickMixin();
        set(entry, "field_19129", PackFolderNavigationPack.subfolder("pvp", screen));
        CallbackInfoReturnable<Boolean> click = new CallbackInfoReturnable<>("method_25402", true);
        // For a folder row the handler sets true as the click's result, enters pvp and asks the
        // screen for one rebuild.
        call(entry, "x_x$openFolderRow", 1.0, 2.0, 0, click);
        assertTrue(click.getReturnValue());
        assertEquals("pvp", PackFolderBrowseState.getCurrentFolder());
        assertEquals(1, screen.rebuilds);

        set(entry, "field_19129", pack("file/Loose.zip"));
        click = new CallbackInfoReturnable<>("method_25402", true);
        call(entry, "x_x$openFolderRow", 1.0, 2.0, 0, click);
        assertFalse(click.isCancelled());
    }
}
