/*
 * Reads OptiFine armor CIT rules from resource packs into a map from item id to layers, can add
 * overlay textures found in the resource manager, and serves lookups at render time.
 * compileFromPacks must run before enrichArmorLayersFromResourceManager, which reads and replaces
 * the map the compile published. Each step builds a fresh map and swaps the volatile field in one
 * write, so renderers see either the old rules or the new ones. clearCompiledData empties the map,
 * and the sky loader reuses resolveRelative.
 */
package zenvera.x_x.util;

import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_1738;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_3262;
import net.minecraft.class_3264;
import net.minecraft.class_3300;
import net.minecraft.class_7367;
import net.minecraft.class_7923;

/**
 * OptiFine CIT rules of type armor, read from {@code assets/minecraft/optifine/cit/**.properties}
 * of the enabled packs: {@code items=} lists the item ids, {@code texture.<vanilla layer name>=}
 * (e.g. {@code texture.diamond_layer_1}, {@code texture.leather_layer_1_overlay}) the replacement
 * textures.
 */
public final class OptifineCITRuntime {
    private static final String CIT_PREFIX = "optifine/cit";
    /** Vanilla armor texture names: material, layer number, optional overlay suffix. */
    private static final Pattern LAYER_NAME = Pattern.compile(".*_layer_([12])(?:_(\\w+))?");

    /** Item id to its armor layers; replaced as a whole, so readers never see a partial compile. */
    private static volatile Map<class_2960, OptifineCITArmorLayers> armorRules = Map.of();

    private OptifineCITRuntime() {
    }

    /** Packs come in ascending priority, so a later pack's rule for an item replaces an earlier one. */
    public static void compileFromPacks(List<class_3262> packs) throws Exception {
        // Rules are built in a local map and published only at the end, so an exception from any
        // file leaves the previous rules in place.
        Map<class_2960, OptifineCITArmorLayers> rules = new HashMap<>();
        for (class_3262 pack : packs) {
            // Sorted by path, so within one pack the order does not depend on the file system.
            Map<String, class_7367<InputStream>> files = new TreeMap<>();
            // Only paths ending in .properties are kept; textures listed in the same folders are
            // ignored.
            pack.method_14408(class_3264.field_14188, "minecraft", CIT_PREFIX, (id, supplier) -> {
                if (id.method_12832().endsWith(".properties")) files.put(id.method_12832(), supplier);
            });
            for (Map.Entry<String, class_7367<InputStream>> file : files.entrySet()) {
                Properties properties = new Properties();
                // An IOException while reading aborts the whole compile, and nothing is published.
                try (InputStream in = file.getValue().get()) {
                    properties.load(in);
                }
                readArmorRule(file.getKey(), properties, rules);
            }
        }
        armorRules = Map.copyOf(rules);
    }

    private static void readArmorRule(String path, Properties properties,
                                      Map<class_2960, OptifineCITArmorLayers> rules) {
        // The type must be exactly "armor" after trimming; a file with no type or another type
        // adds nothing.
        if (!"armor".equals(properties.getProperty("type", "").trim())) return;
        // The path lies under optifine/cit, so it always holds a '/', and folder is the file's
        // directory, e.g. "optifine/cit/armor".
        String folder = path.substring(0, path.lastIndexOf('/'));
        Map<String, class_2960> textures = new HashMap<>();
        for (String name : properties.stringPropertyNames()) {
            if (!name.startsWith("texture.")) continue;
            // Example: texture.diamond_layer_1 matches with layer "1" and no overlay,
            // texture.leather_layer_2_overlay gives "2" and "overlay", and a name like texture.bow
            // fails the match and is skipped.
            Matcher m = LAYER_NAME.matcher(name.substring("texture.".length()));
            if (!m.matches()) continue;
            class_2960 texture = resolveTexture(folder, properties.getProperty(name).trim());
            // Names such as diamond_layer_1 and iron_layer_1 share the key "1", so one overwrites
            // the other, and this code does not fix which one wins.
            if (texture != null) textures.put(OptifineCITArmorLayers.key("2".equals(m.group(1)), m.group(2)), texture);
        }
        String items = properties.getProperty("items", "").trim();
        // A rule needs at least one texture and a non-empty items list.
        if (textures.isEmpty() || items.isEmpty()) return;
        // One layers object is shared by every item the rule lists.
        OptifineCITArmorLayers layers = new OptifineCITArmorLayers(textures);
        for (String item : items.split("\\s+")) {
            // An id the game would reject (e.g. a numeric one) matches nothing.
            int colon = item.indexOf(':');
            // Example: "diamond_chestplate" becomes minecraft:diamond_chestplate, while "mod:item"
            // keeps its own namespace.
            class_2960 id = colon < 0 ? class_2960.method_43902("minecraft", item)
                    : class_2960.method_43902(item.substring(0, colon), item.substring(colon + 1));
            // A later file, or a file in a later pack, overwrites an earlier rule for the same
            // item.
            if (id != null) rules.put(id, layers);
        }
    }

    /**
     * OptiFine paths: "ns:path" as written, "~/x" under optifine/, a bare name or "./x" next to the
     * properties file, any other path from the namespace root. ".png" is added when missing; null
     * for an invalid id.
     */
    private static class_2960 resolveTexture(String folder, String value) {
        // Example: "~/armor/blue" becomes minecraft:optifine/armor/blue.png, and "blue" read from
        // optifine/cit/a becomes minecraft:optifine/cit/a/blue.png.
        if (!value.endsWith(".png")) value += ".png";
        int colon = value.indexOf(':');
        if (colon >= 0) return class_2960.method_43902(value.substring(0, colon), value.substring(colon + 1));
        String path;
        if (value.startsWith("~/")) path = "optifine/" + value.substring(2);
        else if (value.startsWith("./") || value.indexOf('/') < 0) path = resolveRelative(folder, value);
        else path = value;
        // A path that has a slash but neither prefix, such as "textures/x.png", stays as written
        // from the namespace root.
        return class_2960.method_43902("minecraft", path);
    }

    /** Joins a relative path onto a folder, dropping "." and resolving ".." segments. */
    static String resolveRelative(String folder, String relative) {
        // Example: folder "optifine/cit/a" with "../b/c.png" gives "optifine/cit/b/c.png". A ".."
        // with the deque already empty removes nothing.
        Deque<String> parts = new ArrayDeque<>(List.of(folder.split("/")));
        for (String part : relative.split("/")) {
            if (part.equals("..")) parts.pollLast();
            else if (!part.isEmpty() && !part.equals(".")) parts.addLast(part);
        }
        return String.join("/", parts);
    }

    public static void clearCompiledData() {
        armorRules = Map.of();
    }

    /** Cheap render-time gate: true only while compiled data holds an armor rule. */
    public static boolean hasArmorRules() {
        return !armorRules.isEmpty();
    }

    /** The layers of the rule for this stack's item, or null for an empty, non-armor or unmatched stack. */
    public static OptifineCITArmorLayers findArmorLayerMap(class_1799 stack) {
        if (stack == null || stack.method_7960()) return null;
        class_1792 item = stack.method_7909();
        if (!(item instanceof class_1738)) return null;
        // The item's registry id is the key, the same form as the ids read from items=.
        return armorRules.get(class_7923.field_41178.method_10221(item));
    }

    /**
     * Runs in the same reload, after the compile. A rule that replaces a base layer but names no
     * overlay for it would get vanilla's overlay (dyed leather) drawn over the new texture; when
     * this reload's resources hold "<texture>_overlay.png" beside that texture, it becomes the
     * overlay entry.
     */
    public static void enrichArmorLayersFromResourceManager(class_3300 manager) {
        // The field is read once, so the whole pass works from one snapshot.
        Map<class_2960, OptifineCITArmorLayers> rules = armorRules;
        // OptifineCITArmorLayers does not override equals, so this cache matches layers objects by
        // identity.
        Map<OptifineCITArmorLayers, OptifineCITArmorLayers> enriched = new HashMap<>();
        Map<class_2960, OptifineCITArmorLayers> result = new HashMap<>();
        for (Map.Entry<class_2960, OptifineCITArmorLayers> rule : rules.entrySet()) {
            // One layers object serves every item of its rule, so each is enriched once.
            result.put(rule.getKey(), enriched.computeIfAbsent(rule.getValue(), layers -> {
                Map<String, class_2960> textures = new HashMap<>(layers.entries());
                for (String layer : new String[]{"1", "2"}) {
                    class_2960 base = textures.get(layer);
                    // A layer is skipped when it has no base texture or its rule already names an
                    // overlay.
                    if (base == null || textures.containsKey(layer + "_overlay")) continue;
                    String path = base.method_12832();
                    // Example: base minecraft:optifine/cit/a/blue.png leads to a check for
                    // minecraft:optifine/cit/a/blue_overlay.png. The base always ends in .png
                    // because resolveTexture adds it.
                    class_2960 overlay = new class_2960(base.method_12836(),
                            path.substring(0, path.length() - ".png".length()) + "_overlay.png");
                    if (manager.method_14486(overlay).isPresent()) textures.put(layer + "_overlay", overlay);
                }
                // When no overlay was found, the original object is kept rather than copied.
                return textures.size() == layers.entries().size() ? layers : new OptifineCITArmorLayers(textures);
            }));
        }
        armorRules = Map.copyOf(result);
    }
}
