package zenvera.x_x.packfolder;

import zenvera.x_x.mixin.PackScreenUpdatePackListsInvoker;

import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3281;
import net.minecraft.class_5352;
import net.minecraft.class_5369;
import net.minecraft.class_5375;

/** Synthetic rows injected into the pack list for in-place folder navigation. */
public final class PackFolderNavigationPack implements class_5369.class_5371 {
    /**
     * Both the parent row and the subfolder rows use this one icon.
     */
    public static final class_2960 ICON =
            new class_2960("x_x", "textures/gui/pack_folder_icon.png");

    private final String name;
    private final class_2561 displayName;
    private final class_2561 description;
    private final Runnable onOpen;

    private PackFolderNavigationPack(final String packKey, final class_2561 displayName,
                                     final class_2561 description, final Runnable onOpen) {
        this.name = packKey;
        this.displayName = displayName;
        this.description = description;
        this.onOpen = onOpen;
    }

    public static PackFolderNavigationPack parentRow(final class_5375 screen) {
        // The key starts with a NUL character followed by the x_x:packfolder: prefix, and the
        // parent row ends in "..".
        return new PackFolderNavigationPack(
                "\0x_x:packfolder:..",
                class_2561.method_43470("\u2191 .."),
                class_2561.method_43470("Go to parent folder"),
                () -> {
                    // Browse state must change before the lists are rebuilt, so the refreshed
                    // screen lists the new folder.
                    PackFolderBrowseState.goUp();
                    ((PackScreenUpdatePackListsInvoker) screen).x_x$invokeUpdatePackLists();
                });
    }

    public static PackFolderNavigationPack subfolder(final String folderName, final class_5375 screen) {
        return new PackFolderNavigationPack(
                "\0x_x:packfolder:" + folderName,
                class_2561.method_43470(folderName),
                class_2561.method_43470("Open folder"),
                () -> {
                    // The folder is entered first, and then the screen's pack lists are rebuilt
                    // for it.
                    PackFolderBrowseState.enterChild(folderName);
                    ((PackScreenUpdatePackListsInvoker) screen).x_x$invokeUpdatePackLists();
                });
    }

    public void open() {
        // This runs the navigation action chosen by the factory method that built this row.
        onOpen.run();
    }

    public class_2960 method_30286() {
        return ICON;
    }

    public class_3281 method_29648() {
        return class_3281.field_14224;
    }

    @Override
    public String method_48276() {
        return name;
    }

    @Override
    public class_2561 method_29650() {
        return displayName;
    }

    public class_2561 method_29651() {
        return description;
    }

    public class_5352 method_29652() {
        return class_5352.field_25347;
    }

    /**
     * Every remaining interface method returns false or does nothing, so open() is the row's only
     * action.
     */
    public boolean method_29654() {
        return false;
    }

    public boolean method_29655() {
        return false;
    }

    public void method_29656() {
    }

    public void method_29657() {
    }

    public void method_29658() {
    }

    public void method_29659() {
    }

    public boolean method_29660() {
        return false;
    }

    public boolean method_29661() {
        return false;
    }

    public boolean method_29662() {
        return false;
    }

    public boolean method_29663() {
        return false;
    }

    public boolean method_29664() {
        return false;
    }
}
