/*
 * Lists the PNG files of the CustomSkins folder as the Skin modes. On enable, disable and every
 * tick, applySkinOverride copies the chosen file into the mod's resource pack or deletes it, then
 * requests a deferred reload. lastAppliedSkin records what was last written. It both skips
 * repeated work and decides whether skinTextureFor hands the local player the pack texture instead
 * of null. Enabling clears it and rescans the folder, forcing a fresh write.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.module.Category;
import zenvera.x_x.module.setting.ModeSetting;
import zenvera.x_x.util.CustomSkins;
import zenvera.x_x.util.DeferredResourceReload;
import zenvera.x_x.util.XxResourcePack;

import net.minecraft.class_1657;
import net.minecraft.class_2960;
import net.minecraft.class_310;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

/**
 * Writes the skin chosen from the CustomSkins folder into the mod's pack as the local player's
 * skin texture while enabled.
 */
public final class SkinChangerModule extends zenvera.x_x.module.Module {
    public static final String DEFAULT_SKIN_ID = "Default";
    /**
     * Kept outside assets/minecraft/textures/entity, whose PNGs ItemSwitch's texture sync deletes.
     */
    public static final String SKIN_TEXTURE = "assets/x_x/textures/entity/local_player_skin.png";
    /**
     * The same file as SKIN_TEXTURE, as a resource id; this is what skinTextureFor returns.
     */
    private static final class_2960 SKIN_ID = new class_2960("x_x", "textures/entity/local_player_skin.png");

    private static SkinChangerModule instance;

    /** Modes are the PNG names in the CustomSkins folder, listed before the config loads. */
    private final ModeSetting skin = new ModeSetting("Skin", DEFAULT_SKIN_ID);

    /**
     * Null forces the next applySkinOverride to run in full.
     */
    private transient String lastAppliedSkin = null;

    public SkinChangerModule() {
        super("SkinChanger", Category.PLAYER, KEY_NONE);
        instance = this;
        collectSettings();
        // Runs after collectSettings, so the Skin setting already exists when its modes are filled
        // from the folder.
        refreshSkinModes();
    }

    public static SkinChangerModule get() {
        return instance;
    }

    /** "Default" followed by the names of the PNG files in the CustomSkins folder, sorted. */
    private void refreshSkinModes() {
        List<String> modes = new ArrayList<>(List.of(DEFAULT_SKIN_ID));
        // A missing or unreadable folder leaves only Default in the list.
        try (Stream<Path> files = Files.list(CustomSkins.getFolder())) {
            // Non-PNG files are dropped and the extension is cut. For example, red.png and
            // notes.txt yield the single mode red.
            files.map(p -> p.getFileName().toString()).filter(n -> n.endsWith(".png")).sorted()
                    .forEach(n -> modes.add(n.substring(0, n.length() - ".png".length())));
        } catch (IOException ignored) {
        }
        // Always called, even after an IO failure, so the list at least holds Default.
        skin.setModes(modes);
    }

    /**
     * The texture the local player is drawn with while the module is on and a skin other than
     * Default is applied; null keeps the vanilla skin.
     */
    public static class_2960 skinTextureFor(class_1657 player) {
        SkinChangerModule module = instance;
        // Goes by what was last written, not the current mode, so a newly chosen skin is used only
        // after applySkinOverride has run.
        if (module == null || !module.isEnabled() || module.lastAppliedSkin == null
                || DEFAULT_SKIN_ID.equals(module.lastAppliedSkin)) {
            return null;
        }
        class_310 client = class_310.method_1551();
        // Only the client's own player gets the override; other players and a missing client yield
        // null.
        return client != null && player == client.field_1724 ? SKIN_ID : null;
    }

    public void invalidateAppliedSkinPackState() {
        // Makes the next applySkinOverride rewrite the file and request a reload even if the
        // choice is unchanged.
        lastAppliedSkin = null;
    }

    /**
     * Writes the chosen skin when enabled and clears it when off or on Default, then requests a
     * reload; skipped when the choice is unchanged since the last apply. IO failures leave the
     * skin cleared.
     */
    public void applySkinOverride() {
        String id = isEnabled() ? skin.getMode() : DEFAULT_SKIN_ID;
        // This check is what keeps the per-tick call cheap: the disk and reload work runs only on
        // a change.
        if (id.equals(lastAppliedSkin)) return;
        Path target = XxResourcePack.getPackRoot().resolve(SKIN_TEXTURE);
        try {
            // Deleting first means Default, or a failed copy, leaves no override file in the pack.
            Files.deleteIfExists(target);
            if (!DEFAULT_SKIN_ID.equals(id)) {
                Files.createDirectories(target.getParent());
                // Mode names come from the folder listing, so the source is the listed name plus
                // .png; the file being gone since the listing throws and is swallowed.
                Files.copy(CustomSkins.getFolder().resolve(id + ".png"), target,
                        StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (IOException ignored) {
        }
        // Runs after a failure too, and the id is still recorded, so a failing choice is not
        // retried every tick.
        DeferredResourceReload.request();
        lastAppliedSkin = id;
    }

    @Override
    protected void onEnable() {
        // Clearing the applied state makes enabling always reapply; skins added since are listed.
        lastAppliedSkin = null;
        // Must come before applySkinOverride so the new listing is in place when the mode is read.
        refreshSkinModes();
        applySkinOverride();
    }

    @Override
    protected void onDisable() {
        applySkinOverride();
    }

    /** Picks up a changed skin choice. */
    @Override
    public void onTick() {
        applySkinOverride();
    }
}
