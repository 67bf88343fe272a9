/*
 * Builds replacement container GUI atlas images inside the mod's own resource pack by overlaying
 * individual sprite files from the enabled packs onto a base atlas. apply clears the files listed
 * in the previous manifest, loads the cached slice map, stitches one image per atlas target, saves
 * it under the pack root and records what it wrote in a new manifest. stitchAtlas takes the packs
 * in list order, so a later pack's sprites are drawn over earlier ones, and blitSprite rescales
 * coordinates between the map's tw × th atlas size and the real canvas size.
 */
package zenvera.x_x.util;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1011;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3262;
import net.minecraft.class_3264;
import net.minecraft.class_7367;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Composes gui/container atlas PNGs from the sprites of enabled packs deterministically.
 */
public final class PackConvertorRuntime {
    private static final Logger LOGGER = LoggerFactory.getLogger("x_x/PackConvertor");
    private static final Gson GSON = new Gson();
    private static final String SLICES_PATH = "assets/x_x/packconvert/gui_slices.json";
    /**
     * Plain-text list of the relative paths written by the last apply, one per line;
     * clearGenerated deletes exactly these files.
     */
    private static final String MANIFEST_NAME = "packconvert.manifest";

    /**
     * Stays null until the first successful load, then holds an immutable copy that every later
     * call reuses.
     */
    private static List<SliceSource> slices;
    /**
     * Set once the map is missing or fails to parse, so later calls return an empty list without
     * trying again.
     */
    private static boolean slicesLoadFailed;

    private PackConvertorRuntime() {}

    /**
     * Rebuilds the self-pack GUI sprites from enabled packs (later packs win).
     * Only touches files listed in a previous manifest, plus atlases we actually wrote.
     */
    public static void apply(List<class_3262> enabledPacks) {
        XxResourcePack.ensurePackExists();
        // Clearing first removes atlases from an earlier run that no pack supplies any more, even
        // when this call returns early below.
        clearGenerated();

        List<SliceSource> defs = loadSlices();
        if (defs.isEmpty() || enabledPacks == null || enabledPacks.isEmpty()) {
            return;
        }

        Path root = XxResourcePack.getPackRoot();
        // Looked up once per apply and used only as the starting image when a pack supplies single
        // sprites rather than a whole atlas.
        class_3262 vanilla = vanillaPack(enabledPacks);
        List<String> written = new ArrayList<>();

        for (SliceSource source : defs) {
            try {
                // The returned canvas is owned here, so the inner finally closes it whether saving
                // succeeds or fails; null means no pack contributed a sprite.
                class_1011 canvas = stitchAtlas(source, enabledPacks, vanilla);
                if (canvas == null) continue;
                try {
                    // The atlas asset path doubles as the file path under the pack root, so the
                    // output sits at the same asset location.
                    Path target = root.resolve(source.path);
                    Files.createDirectories(target.getParent());
                    canvas.method_4314(target);
                    written.add(source.path);
                } finally {
                    canvas.close();
                }
            } catch (Exception e) {
                LOGGER.warn("Failed to stitch {}: {}", source.path, e.toString());
            }
        }

        // Skipped when nothing was written, and since clearGenerated already deleted the old
        // manifest, an empty run leaves none behind.
        writeManifest(root, written);
        if (!written.isEmpty()) {
            LOGGER.info("PackConvertor generated {} GUI atlases from 1.21 sprites", written.size());
        } else {
            LOGGER.info("PackConvertor found no 1.21 GUI sprites to convert in enabled packs");
        }
    }

    public static void clearGenerated() {
        Path root = XxResourcePack.getPackRoot();
        Path manifest = root.resolve(MANIFEST_NAME);
        if (!Files.isRegularFile(manifest)) {
            return;
        }
        try {
            for (String rel : Files.readAllLines(manifest, StandardCharsets.UTF_8)) {
                rel = rel.trim();
                if (rel.isEmpty()) continue;
                Path file = root.resolve(rel).normalize();
                // An entry that normalises outside the pack root, such as "../other.png", is
                // skipped, so deletions stay under the root.
                if (!file.startsWith(root.normalize())) continue;
                Files.deleteIfExists(file);
            }
            // An I/O error stops the loop before this line, leaving the manifest in place so the
            // remaining entries are retried on the next call.
            Files.deleteIfExists(manifest);
        } catch (IOException ignored) {
        }
    }

    /**
     * Returns a new image that the caller must close, or null when no sprite was drawn; any
     * partial canvas is closed before an exception propagates.
     */
    private static class_1011 stitchAtlas(SliceSource source, List<class_3262> enabledPacks, class_3262 vanilla) {
        class_1011 canvas = null;
        boolean any = false;
        try {
            for (class_3262 pack : enabledPacks) {
                // The mod's own pack is skipped so that previously generated atlases are never
                // read back as input.
                if (pack == null || isSelfPack(pack)) continue;

                // Full atlas override
                if (packHasAsset(pack, source.path)) {
                    class_1011 full = readImage(pack, source.path);
                    if (full != null) {
                        if (canvas != null) canvas.close();
                        canvas = full;
                        any = false;
                    }
                    continue;
                }

                // Sprite-level overlay
                boolean hasAny = false;
                // A pack with none of this atlas's sprite files contributes nothing, and the base
                // atlas is not loaded for it.
                for (SliceOutput out : source.outputs) {
                    if (packHasAsset(pack, out.path)) {
                        hasAny = true;
                        break;
                    }
                }
                if (!hasAny) continue;

                if (canvas == null) {
                    // The vanilla atlas supplies every region that no pack overrides.
                    canvas = readImage(vanilla, source.path);
                    if (canvas == null) {
                        SliceOutput first = source.outputs.get(0);
                        // Without a vanilla atlas, it starts from a blank (zeroed, so
                        // transparent) canvas sized by the first output's tw × th. loadSlices
                        // drops sources with no outputs, so get(0) always has an element.
                        canvas = new class_1011(first.tw, first.th, true);
                    }
                }
                for (SliceOutput out : source.outputs) {
                    class_1011 sprite = readImage(pack, out.path);
                    if (sprite == null) continue;
                    try {
                        // blitSprite may hand back a larger image after closing the old one, so
                        // the reference must be replaced.
                        canvas = blitSprite(canvas, sprite, out);
                        any = true;
                    } finally {
                        sprite.close();
                    }
                }
            }

            if (!any) {
                if (canvas != null) canvas.close();
                return null;
            }
            class_1011 out = canvas;
            canvas = null;
            return out;
        } catch (RuntimeException e) {
            // Closes the partial canvas so it is not leaked, then rethrows to apply, which logs
            // it.
            if (canvas != null) canvas.close();
            throw e;
        }
    }

    private static class_1011 blitSprite(class_1011 canvas, class_1011 sprite, SliceOutput out) {
        // Upscale the canvas when the sprite has a higher resolution than the atlas
        int spriteScale = Math.max(1, Math.round((float) sprite.method_4307() / Math.max(1, out.w)));
        int canvasScale = Math.max(1, Math.round((float) canvas.method_4307() / Math.max(1, out.tw)));
        if (spriteScale > canvasScale) {
            int nw = Math.max(1, out.tw * spriteScale);
            int nh = Math.max(1, out.th * spriteScale);
            canvas = scaleImage(canvas, nw, nh);
        }

        // Maps the slot from the map's tw × th space onto the current canvas; with tw 256 and a
        // 512-wide canvas, x 10 and w 16 become dx 20 and dw 32.
        int dw = Math.max(1, Math.round((float) out.w * canvas.method_4307() / out.tw));
        int dh = Math.max(1, Math.round((float) out.h * canvas.method_4323() / out.th));
        int dx = Math.round((float) out.x * canvas.method_4307() / out.tw);
        int dy = Math.round((float) out.y * canvas.method_4323() / out.th);
        // Trims the slot at the canvas edge; a slot that starts outside the canvas is left
        // undrawn.
        dw = Math.min(dw, canvas.method_4307() - dx);
        dh = Math.min(dh, canvas.method_4323() - dy);
        if (dx < 0 || dy < 0 || dw <= 0 || dh <= 0) return canvas;

        blitScaled(sprite, canvas, dx, dy, dw, dh);
        return canvas;
    }

    private static class_1011 scaleImage(class_1011 src, int newW, int newH) {
        // The same object comes back when the size already matches; otherwise src is closed, so
        // callers must use only the returned image.
        if (src.method_4307() == newW && src.method_4323() == newH) return src;
        class_1011 out = new class_1011(newW, newH, false);
        blitScaled(src, out, 0, 0, newW, newH);
        src.close();
        return out;
    }

    /**
     * Nearest-neighbour copy that stretches or shrinks the whole source into the dw × dh rectangle
     * at (dx, dy) in dst.
     */
    private static void blitScaled(class_1011 src, class_1011 dst, int dx, int dy, int dw, int dh) {
        int sw = src.method_4307();
        int sh = src.method_4323();
        if (sw <= 0 || sh <= 0 || dw <= 0 || dh <= 0) return;
        for (int y = 0; y < dh; y++) {
            // Example: sh 16 and dh 32 map rows 0 and 1 to source row 0 and row 31 to row 15.
            int sy = (y * sh) / dh;
            if (sy >= sh) sy = sh - 1;
            for (int x = 0; x < dw; x++) {
                int sx = (x * sw) / dw;
                if (sx >= sw) sx = sw - 1;
                int argb = src.method_4315(sx, sy);
                dst.method_4305(dx + x, dy + y, argb);
            }
        }
    }

    /**
     * Tries the holder's cached pack first, then the client instance, and only without a client
     * the first enabled pack.
     */
    private static class_3262 vanillaPack(List<class_3262> fallback) {
        class_3262 cached = VanillaResourcePackHolder.get();
        if (cached != null) return cached;
        class_310 mc = class_310.method_1551();
        if (mc != null) {
            // Returned even when null; the first enabled pack is not tried in that case.
            return mc.method_45573();
        }
        return fallback.isEmpty() ? null : fallback.get(0);
    }

    private static boolean isSelfPack(class_3262 pack) {
        try {
            String id = pack.method_14409();
            // Any pack whose id begins with "x_x" counts as the mod's own, and an exception while
            // reading the id counts as not.
            return id != null && id.startsWith("x_x");
        } catch (Exception ignored) {
            return false;
        }
    }

    private static boolean packHasAsset(class_3262 pack, String assetPath) {
        class_2960 id = assetPathToId(assetPath);
        if (id == null) return false;
        try {
            // A non-null supplier means the file exists; lookup errors are treated as absent.
            return pack.method_14405(class_3264.field_14188, id) != null;
        } catch (Exception ignored) {
            return false;
        }
    }

    private static class_1011 readImage(class_3262 pack, String assetPath) {
        if (pack == null) return null;
        class_2960 id = assetPathToId(assetPath);
        if (id == null) return null;
        try {
            class_7367<InputStream> supplier = pack.method_14405(class_3264.field_14188, id);
            if (supplier == null) return null;
            // The stream is closed once decoding finishes or fails; failures are logged and return
            // null.
            try (InputStream stream = supplier.get()) {
                if (stream == null) return null;
                return class_1011.method_4309(stream);
            }
        } catch (Exception e) {
            LOGGER.warn("Failed to read {}: {}", assetPath, e.toString());
            return null;
        }
    }

    private static void writeManifest(Path root, List<String> written) {
        if (written.isEmpty()) return;
        try {
            Files.write(root.resolve(MANIFEST_NAME), written, StandardCharsets.UTF_8);
        } catch (IOException e) {
            LOGGER.warn("Failed to write packconvert manifest: {}", e.toString());
        }
    }

    /**
     * Example: "assets/minecraft/textures/gui/container/furnace.png" becomes namespace "minecraft"
     * and path "textures/gui/container/furnace.png".
     */
    private static class_2960 assetPathToId(String assetPath) {
        if (assetPath == null || assetPath.isBlank()) return null;
        String rest = assetPath.startsWith("assets/")
            ? assetPath.substring("assets/".length())
            : assetPath;
        int slash = rest.indexOf('/');
        // Rejects a leading slash, a trailing slash or no slash at all, since then the namespace
        // or path would be empty.
        if (slash <= 0 || slash >= rest.length() - 1) return null;
        return new class_2960(rest.substring(0, slash), rest.substring(slash + 1));
    }

    private static List<SliceSource> loadSlices() {
        if (slices != null) return slices;
        if (slicesLoadFailed) return List.of();
        try (InputStream stream = openSlicesStream()) {
            if (stream == null) {
                slicesLoadFailed = true;
                LOGGER.error("Missing {}", SLICES_PATH);
                return List.of();
            }
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8))) {
                JsonArray arr = GSON.fromJson(reader, JsonArray.class);
                List<SliceSource> loaded = new ArrayList<>();
                // Expects an array of objects with "source" and "outputs"; a missing field or
                // wrong type throws and marks the whole load as failed.
                for (JsonElement el : arr) {
                    JsonObject obj = el.getAsJsonObject();
                    String source = obj.get("source").getAsString();
                    List<SliceOutput> outs = new ArrayList<>();
                    for (JsonElement outEl : obj.getAsJsonArray("outputs")) {
                        JsonObject o = outEl.getAsJsonObject();
                        outs.add(new SliceOutput(
                            o.get("path").getAsString(),
                            o.get("x").getAsInt(),
                            o.get("y").getAsInt(),
                            o.get("w").getAsInt(),
                            o.get("h").getAsInt(),
                            o.get("tw").getAsInt(),
                            o.get("th").getAsInt()
                        ));
                    }
                    // Sources without outputs are dropped, which is why stitchAtlas can always
                    // read outputs.get(0).
                    if (!outs.isEmpty()) {
                        loaded.add(new SliceSource(source, outs));
                    }
                }
                slices = List.copyOf(loaded);
                LOGGER.info("PackConvertor loaded {} atlas targets ({} sprite inputs)",
                    slices.size(),
                    slices.stream().mapToInt(s -> s.outputs.size()).sum());
                return slices;
            }
        } catch (Exception e) {
            slicesLoadFailed = true;
            LOGGER.error("Failed to load GUI slice map", e);
            return List.of();
        }
    }

    private static InputStream openSlicesStream() throws IOException {
        // Looks in the mod container first, then the class loader, then a class-relative absolute
        // resource; null if all three miss.
        Optional<Path> modPath = FabricLoader.getInstance()
            .getModContainer("x_x")
            .flatMap(container -> container.findPath(SLICES_PATH));
        if (modPath.isPresent()) {
            return Files.newInputStream(modPath.get());
        }
        InputStream fromClass = PackConvertorRuntime.class.getClassLoader().getResourceAsStream(SLICES_PATH);
        if (fromClass != null) return fromClass;
        return PackConvertorRuntime.class.getResourceAsStream("/" + SLICES_PATH);
    }

    /**
     * path is the atlas asset path, used both for reading from packs and as the output file path.
     */
    private record SliceSource(String path, List<SliceOutput> outputs) {
    }

    /**
     * path is the sprite asset; x, y, w and h give its slot in an atlas of size tw × th, scaled to
     * the real canvas by blitSprite.
     */
    private record SliceOutput(String path, int x, int y, int w, int h, int tw, int th) {
    }
}
