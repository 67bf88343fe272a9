package zenvera.x_x.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import zenvera.x_x.config.ConfigManager;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Persists hand-drawn crosshair designs.
 *
 * <p>Each design is a grid of ARGB pixels ({@value #GRID}×{@value #GRID} by default)
 * stored as {@code <id>.json} in the {@code crosshairs} folder of the config directory.</p>
 */
public final class CustomCrosshairs {

    /** Side length of the design grid in pixels. */
    public static final int GRID = 15;

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String FOLDER = "crosshairs";

    private CustomCrosshairs() {
    }

    /** A pixel-matrix crosshair design. {@code pixels} has exactly {@code size*size} entries. */
    public record Design(String id, int size, int[] pixels) {
        public Design {
            // A non-positive size falls back to GRID. A pixels array of the wrong length is
            // replaced with zeros, so every Design keeps exactly size*size entries and get/set
            // cannot index past the array. For example, size 15 needs 225 entries, so a 100-entry
            // array becomes 225 transparent pixels and its old contents are dropped.
            if (size <= 0) size = GRID;
            if (pixels == null || pixels.length != size * size) {
                pixels = new int[size * size];
            }
        }

        public int get(int x, int y) {
            // Coordinates outside the grid read as 0, which is fully transparent.
            if (x < 0 || y < 0 || x >= size || y >= size) return 0;
            // Pixels are stored row by row, so in a 15 grid the point (3, 2) is index 2*15+3 = 33.
            return pixels[y * size + x];
        }

        public void set(int x, int y, int argb) {
            // Writes outside the grid are silently ignored.
            if (x < 0 || y < 0 || x >= size || y >= size) return;
            pixels[y * size + x] = argb;
        }

        public boolean isEmpty() {
            for (int p : pixels) if (p != 0) return false;
            return true;
        }

        public Design copy() {
            // The pixel array is cloned, so editing the copy leaves this design unchanged.
            return new Design(id, size, pixels.clone());
        }
    }

    public static Path getDir() {
        return ConfigManager.getConfigDir().resolve(FOLDER);
    }

    public static void ensureFolderExists() {
        try {
            Files.createDirectories(getDir());
        } catch (IOException ignored) {
        }
    }

    /** Sorted list of design ids (file names without the .json extension). */
    public static List<String> listIds() {
        ensureFolderExists();
        List<String> ids = new ArrayList<>();
        try (DirectoryStream<Path> ds = Files.newDirectoryStream(getDir(), "*.json")) {
            for (Path p : ds) {
                String f = p.getFileName().toString();
                // The glob only matches names ending in ".json", so dropping the last five
                // characters leaves the id.
                ids.add(f.substring(0, f.length() - ".json".length()));
            }
        } catch (IOException ignored) {
        }
        // Natural order is plain case-sensitive string order.
        ids.sort(Comparator.naturalOrder());
        return ids;
    }

    /** Loads a design by id, or {@code null} when missing/invalid. */
    public static Design load(String id) {
        if (id == null || id.isEmpty()) return null;
        // The id is sanitized the same way save does, so both resolve to the same file name.
        Path f = getDir().resolve(sanitizeId(id) + ".json");
        if (!Files.isRegularFile(f)) return null;
        try {
            String json = Files.readString(f);
            JsonObject root = GSON.fromJson(json, JsonObject.class);
            if (root == null) return null;
            int size = root.has("size") ? root.get("size").getAsInt() : GRID;
            // Size is capped at 64, so a file asks for at most 4096 pixels.
            if (size <= 0 || size > 64) size = GRID;
            int[] pixels = new int[size * size];
            if (root.has("pixels") && root.get("pixels").isJsonArray()) {
                JsonArray arr = root.getAsJsonArray("pixels");
                // Extra array entries are ignored, and missing ones stay 0.
                int n = Math.min(arr.size(), pixels.length);
                for (int i = 0; i < n; i++) {
                    pixels[i] = arr.get(i).getAsInt();
                }
            }
            return new Design(sanitizeId(id), size, pixels);
        } catch (Exception ignored) {
            // Any parse failure, including a non-numeric pixel entry, is reported as a missing
            // design.
            return null;
        }
    }

    /** Saves a design under the sanitized name. Returns {@code true} on success. */
    public static boolean save(String id, Design design) {
        if (id == null || id.isBlank() || design == null) return false;
        String safe = sanitizeId(id);
        // An id made only of dots, such as "...", sanitizes to an empty string.
        if (safe.isEmpty()) return false;
        ensureFolderExists();
        JsonObject root = new JsonObject();
        root.addProperty("size", design.size());
        JsonArray arr = new JsonArray();
        for (int p : design.pixels()) arr.add(p);
        root.add("pixels", arr);
        try {
            Files.writeString(getDir().resolve(safe + ".json"), GSON.toJson(root));
            return true;
        } catch (IOException ignored) {
            return false;
        }
    }

    public static boolean delete(String id) {
        if (id == null || id.isEmpty()) return false;
        try {
            return Files.deleteIfExists(getDir().resolve(sanitizeId(id) + ".json"));
        } catch (IOException ignored) {
            return false;
        }
    }

    /** Builds a fresh, fully transparent design. */
    public static Design blank(String id) {
        return new Design(id == null ? "" : sanitizeId(id), GRID, new int[GRID * GRID]);
    }

    /** Lowercase, alphanumeric/./_/- only, at most 32 chars and no leading dots, so the id is a safe file name. */
    public static String sanitizeId(String raw) {
        if (raw == null) return "";
        // Runs of other characters collapse to one underscore, so "My Cross!!" becomes
        // "my_cross_".
        String s = raw.trim().toLowerCase(Locale.ROOT)
                .replaceAll("[^a-z0-9._-]+", "_")
                .replaceAll("_+", "_");
        // Truncation happens before leading dots are stripped, so the result can be shorter than
        // 32.
        if (s.length() > 32) s = s.substring(0, 32);
        while (s.startsWith(".")) s = s.substring(1);
        return s;
    }
}
