/*
 * Installs user-chosen PNG variants as item texture overrides in the mod's resource pack and
 * writes a matching item model for each overridden item. Variant PNGs live under the config
 * directory. applyOverrides first wipes earlier PNGs and model JSONs from the pack. It then copies
 * each selected variant to a per-item path and builds a model from the vanilla item model, read
 * through VanillaResourcePackHolder, with its texture references pointed at the copy. Deleting
 * JSONs directly in models/item sets a static flag that consumeClearedVanillaPathOverrides reads
 * once and resets, and a deferred client resource reload keyed on this class can be queued or
 * retracted.
 */
package zenvera.x_x.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import zenvera.x_x.config.ConfigManager;
import zenvera.x_x.module.impl.ItemSwitchModule;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.class_2960;
import net.minecraft.class_3262;
import net.minecraft.class_3264;
import net.minecraft.class_7367;

/**
 * Applies user-imported textures to vanilla item textures.
 */
public final class CustomItemTextures {
    /**
     * Together the first two constants put the variant library at
     * <config>/custom_textures/assets/minecraft/textures/item/custom_textures, while the ACTIVE_*
     * paths below resolve against the pack root instead.
     */
    private static final String VARIANTS_FOLDER = "custom_textures";
    private static final String VARIANTS_SUBFOLDER = "assets/minecraft/textures/item/custom_textures";
    private static final String ACTIVE_ITEM_TEXTURES_SUBFOLDER = "assets/minecraft/textures/item";
    private static final String ACTIVE_BLOCK_TEXTURES_SUBFOLDER = "assets/minecraft/textures/block";
    private static final String ACTIVE_ENTITY_TEXTURES_SUBFOLDER = "assets/minecraft/textures/entity";
    private static final String ACTIVE_ITEM_MODELS_SUBFOLDER = "assets/minecraft/models/item";
    /**
     * Folder (under {@code models/item/}) where the generated per-item models are written.
     */
    public static final String LIVE_MODEL_FOLDER = "item_switch_live";
    /**
     * Set by clearItemModelOverrides whenever a JSON directly inside the pack's models/item folder
     * is deleted, and stays true until consumeClearedVanillaPathOverrides reads it.
     */
    private static boolean clearedVanillaPathOverrides;

    private CustomItemTextures() {}

    public static Path getConfigDir() {
        return ConfigManager.getConfigDir();
    }

    /**
     * All ACTIVE_* subfolders and the live model folder resolve against this root, not against the
     * config directory.
     */
    public static Path getPackRoot() {
        return XxResourcePack.getPackRoot();
    }

    public static Path getVariantsDir() {
        return getConfigDir()
                .resolve(VARIANTS_FOLDER)
                .resolve(VARIANTS_SUBFOLDER);
    }

    /**
     * Both steps share one try, so if the variants folder cannot be created the pack step is
     * skipped too and the error is swallowed.
     */
    public static void ensureFolderExists() {
        try {
            Files.createDirectories(getVariantsDir());
            XxResourcePack.ensurePackExists();
        } catch (IOException ignored) {
        }
    }

    /**
     * The result always starts with "default", even when the variants folder is missing; base
     * names of files ending in .png in any letter case follow, sorted case-insensitively, so files
     * b.png and A.png give default, A, b.
     */
    public static List<String> getAllTextureIds() {
        List<String> out = new ArrayList<>();
        out.add("default");

        Path variants = getVariantsDir();
        if (!Files.isDirectory(variants)) return out;

        // Names are cut by four characters, so a file named just ".png" yields an empty id, which
        // is dropped.
        try (Stream<Path> list = Files.list(variants)) {
            list.filter(Files::isRegularFile)
                    .filter(p -> p.getFileName().toString().toLowerCase(Locale.ROOT).endsWith(".png"))
                    .map(p -> p.getFileName().toString())
                    .map(name -> name.substring(0, name.length() - 4))
                    .filter(id -> !id.isEmpty())
                    .sorted(String.CASE_INSENSITIVE_ORDER)
                    .forEach(out::add);
        } catch (IOException ignored) {
        }

        return out;
    }

    /**
     * Only the "default" id gets a friendly label; every other id is shown exactly as its file
     * base name.
     */
    public static String getDisplayName(String textureId) {
        if ("default".equals(textureId)) return "Vanilla";
        return textureId;
    }

    /**
     * Read-and-reset: returns true once after a pass that deleted a models/item JSON, then false
     * until another such deletion happens.
     */
    public static boolean consumeClearedVanillaPathOverrides() {
        boolean cleared = clearedVanillaPathOverrides;
        clearedVanillaPathOverrides = false;
        return cleared;
    }

    /**
     * Rebuilds the override textures and models in the pack.
     *
     * <p>Previously installed PNGs and item model JSONs are removed first. For every item that
     * is not in model mode and has a texture other than {@code "default"}, the chosen variant PNG
     * (and its {@code _aligned} variant, if present) is copied to
     * {@code textures/item/item_switch/<itemId>.png} and a model pointing at it is written to
     * {@link #LIVE_MODEL_FOLDER}.</p>
     *
     * @param itemToTexture      entryId → textureId (empty/"default" = vanilla texture)
     * @param itemToModelSource  unused
     * @param itemToUseModelMode entryId → true means model mode; such items get no texture override
     */
    public static void applyOverrides(Map<String, String> itemToTexture,
                                      Map<String, String> itemToModelSource,
                                      Map<String, Boolean> itemToUseModelMode) {
        // Creates the variants folder and the pack before any pack path below is cleaned or
        // written.
        ensureFolderExists();
        Path textureRootDir = getPackRoot().resolve("assets/minecraft/textures");
        Path itemDir        = getPackRoot().resolve(ACTIVE_ITEM_TEXTURES_SUBFOLDER);
        Path blockDir       = getPackRoot().resolve(ACTIVE_BLOCK_TEXTURES_SUBFOLDER);
        Path entityDir      = getPackRoot().resolve(ACTIVE_ENTITY_TEXTURES_SUBFOLDER);
        Path modelItemDir   = getPackRoot().resolve(ACTIVE_ITEM_MODELS_SUBFOLDER);
        Path liveModelDir   = modelItemDir.resolve(LIVE_MODEL_FOLDER);

        // Any IOException that escapes the steps below (listing a folder, creating directories,
        // copying a PNG) silently ends the whole rebuild, so items after the failing one get no
        // override.
        try {
            // Remove previously installed PNGs from item/ and block/.
            for (Path dir : new Path[] { itemDir, blockDir }) {
                // Files.list does not descend, so only PNGs lying directly in item/ and block/ are
                // removed here.
                if (!Files.exists(dir)) continue;
                try (Stream<Path> list = Files.list(dir)) {
                    list.filter(Files::isRegularFile)
                            .filter(p -> p.getFileName().toString().toLowerCase(Locale.ROOT).endsWith(".png"))
                            .forEach(p -> {
                                try {
                                    Files.delete(p);
                                } catch (IOException ignored) {
                                }
                            });
                }
            }
            // entity/ is nested; remove its PNGs recursively.
            if (Files.exists(entityDir)) {
                // Files.walk visits entityDir and every nested folder, so PNGs at any depth are
                // deleted while the folders themselves remain.
                try (Stream<Path> walk = Files.walk(entityDir)) {
                    walk.filter(Files::isRegularFile)
                            .filter(p -> p.getFileName().toString().toLowerCase(Locale.ROOT).endsWith(".png"))
                            .forEach(p -> {
                                try {
                                    Files.delete(p);
                                } catch (IOException ignored) {
                                }
                            });
                }
            }

            // Remove previously written item model JSONs.
            clearItemModelOverrides(modelItemDir, liveModelDir);

            // Keys come from the texture map plus model-mode entries whose flag is true; an entry
            // with a null flag is not added.
            Set<String> itemIds = new HashSet<>();
            if (itemToTexture != null) itemIds.addAll(itemToTexture.keySet());
            if (itemToUseModelMode != null) {
                for (Map.Entry<String, Boolean> modeEntry : itemToUseModelMode.entrySet()) {
                    if (modeEntry.getValue() != null && modeEntry.getValue()) {
                        itemIds.add(modeEntry.getKey());
                    }
                }
            }
            // With no entries the pack stays cleaned and no output directories are created.
            if (itemIds.isEmpty()) {
                return;
            }

            Files.createDirectories(itemDir);
            Files.createDirectories(blockDir);
            Files.createDirectories(liveModelDir);

            for (String itemId : itemIds) {
                if (itemId == null || itemId.isEmpty()) continue;

                // Lowercases, then turns anything other than a-z, 0-9 and underscore into an
                // underscore, e.g. "Iron Sword" becomes "iron_sword" and "minecraft:stick" becomes
                // "minecraft_stick".
                String safeItemId = itemId.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9_]", "_");
                if (safeItemId.isEmpty()) continue;

                // Ids missing from the mode map count as texture mode.
                boolean useModelMode = itemToUseModelMode != null && itemToUseModelMode.getOrDefault(itemId, false);

                if (useModelMode) {
                    // Model-mode items get no texture override here.
                    continue;
                }

                String textureId = itemToTexture == null ? null : itemToTexture.get(itemId);
                // An empty id or "default" keeps the vanilla look: nothing is copied and no model
                // is written for this item.
                if (textureId == null || textureId.isEmpty() || "default".equals(textureId)) {
                    continue;
                }

                // The lowercase extension is tried first, then .PNG; if neither is a regular file
                // the item is skipped.
                Path source = getVariantsDir().resolve(textureId + ".png");
                // getAllTextureIds lists "Sword.PNG" as "Sword" too.
                if (!Files.isRegularFile(source)) source = getVariantsDir().resolve(textureId + ".PNG");
                if (!Files.isRegularFile(source)) {
                    continue;
                }

                // Example: safe id "diamond_sword" gives item/item_switch/diamond_sword, copied to
                // <pack>/assets/minecraft/textures/item/item_switch/diamond_sword.png and later
                // referenced as minecraft:item/item_switch/diamond_sword.
                String privateTexturePath = "item/item_switch/" + safeItemId;
                Path privateTextureOutput = textureRootDir.resolve(privateTexturePath + ".png");
                Path privateParent = privateTextureOutput.getParent();
                if (privateParent != null) {
                    Files.createDirectories(privateParent);
                }
                Files.copy(source, privateTextureOutput, StandardCopyOption.REPLACE_EXISTING);

                // The aligned copy sits beside the main one with an _aligned suffix, so the model
                // writer only needs the flag to build its name.
                Path alignedSource = getVariantsDir().resolve(textureId + "_aligned.png");
                boolean hasAlignedVariant = Files.isRegularFile(alignedSource);
                if (hasAlignedVariant) {
                    Path alignedOut = textureRootDir.resolve(privateTexturePath + "_aligned.png");
                    Files.copy(alignedSource, alignedOut, StandardCopyOption.REPLACE_EXISTING);
                }

                // The raw id drives the vanilla model lookup and the tint and firework checks,
                // while the safe id names the output file.
                writeTextureModeItemModelJson(itemId, safeItemId, privateTexturePath, hasAlignedVariant, liveModelDir);
            }
        } catch (IOException ignored) {
        }
    }

    /**
     * Deletes JSON files directly in models/item and in the live model folder, one file at a time
     * with failures ignored; only deletions in models/item raise the cleared flag.
     */
    private static void clearItemModelOverrides(Path modelItemDir, Path liveModelDir) {
        if (Files.exists(modelItemDir)) {
            try (Stream<Path> list = Files.list(modelItemDir)) {
                list.filter(Files::isRegularFile)
                        .filter(p -> p.getFileName().toString().toLowerCase(Locale.ROOT).endsWith(".json"))
                        .forEach(p -> {
                            try {
                                Files.delete(p);
                                clearedVanillaPathOverrides = true;
                            } catch (IOException ignored) {
                            }
                        });
            } catch (IOException ignored) {
            }
        }
        if (Files.exists(liveModelDir)) {
            try (Stream<Path> list = Files.list(liveModelDir)) {
                list.filter(Files::isRegularFile)
                        .filter(p -> p.getFileName().toString().toLowerCase(Locale.ROOT).endsWith(".json"))
                        .forEach(p -> {
                            try {
                                Files.delete(p);
                            } catch (IOException ignored) {
                            }
                        });
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Looks up minecraft:models/item/<id>.json in the pack held by VanillaResourcePackHolder. It
     * returns null when the id is empty, no pack is held, no supplier comes back or the lookup
     * throws. The caller closes the returned stream.
     */
    private static InputStream openVanillaItemModelStream(String sourceModelItemId) {
        if (sourceModelItemId == null || sourceModelItemId.isEmpty()) return null;
        class_3262 pack = VanillaResourcePackHolder.get();
        if (pack == null) return null;
        class_2960 id = class_2960.method_43902("minecraft", "models/item/" + sourceModelItemId + ".json");
        try {
            class_7367<InputStream> supplier = pack.method_14405(class_3264.field_14188, id);
            if (supplier != null) return supplier.get();
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * Example for item "bow" with an aligned copy: a concrete texture ending in _aligned becomes
     * minecraft:item/item_switch/bow_aligned, other concrete textures become
     * minecraft:item/item_switch/bow, and the model is written as bow.json in the live folder.
     */
    private static void writeTextureModeItemModelJson(String itemId, String safeItemId,
                                                      String texturePath, boolean hasAlignedVariant,
                                                      Path liveModelDir) {
        // Falls back to a bare item/generated parent when the vanilla model is missing or
        // unreadable.
        JsonObject modelJson = readVanillaItemModelJson(itemId);
        if (modelJson == null) {
            modelJson = new JsonObject();
            modelJson.addProperty("parent", "minecraft:item/generated");
        }

        // World-tinted items and models with a builtin/entity parent are replaced by a plain generated model.
        boolean forceGeneratedParent = itemUsesWorldTint(itemId);
        // A parent that is not a string makes getAsString throw; that is caught and leaves the
        // result of the tint check unchanged.
        if (modelJson.has("parent")) {
            try {
                String parent = modelJson.get("parent").getAsString();
                if (parent != null && !parent.isEmpty()) {
                    String normalizedParent = parent.toLowerCase(Locale.ROOT).trim();
                    if ("builtin/entity".equals(normalizedParent) || normalizedParent.endsWith(":builtin/entity")) {
                        forceGeneratedParent = true;
                    }
                }
            } catch (Exception ignored) {
            }
        }

        // The replacement model keeps nothing else that was read from the vanilla model, so its
        // textures and any other properties are dropped.
        if (forceGeneratedParent) {
            JsonObject generatedModel = new JsonObject();
            generatedModel.addProperty("parent", "minecraft:item/generated");
            modelJson = generatedModel;
        }

        JsonObject textures;
        if (modelJson.has("textures") && modelJson.get("textures").isJsonObject()) {
            textures = modelJson.getAsJsonObject("textures");
        } else {
            textures = new JsonObject();
            modelJson.add("textures", textures);
        }

        String namespacedBase = "minecraft:" + texturePath;

        // Forced models get only layer0 and particle on the private texture, plus the firework
        // overlay when it applies, and then return early.
        if (forceGeneratedParent) {
            textures.addProperty("layer0", namespacedBase);
            textures.addProperty("particle", namespacedBase);
            ensureFireworkStarOverlayLayer(textures, itemId);
            try {
                Files.createDirectories(liveModelDir);
                Files.writeString(liveModelDir.resolve(safeItemId + ".json"),
                        modelJson.toString() + "\n", StandardCharsets.UTF_8);
            } catch (Exception ignored) {
            }
            return;
        }

        boolean replacedAnyConcreteTexture = false;
        // Iterates over a snapshot of the entries because the loop rewrites values in the same
        // object; values starting with # reference another texture key and are left as they are.
        for (Map.Entry<String, JsonElement> e : new ArrayList<>(textures.entrySet())) {
            if (e.getValue() != null && e.getValue().isJsonPrimitive()) {
                String value = e.getValue().getAsString();
                if (value != null && !value.isEmpty() && !value.startsWith("#")) {
                    String mapped = mapToPrivateTexturePath(value, texturePath, hasAlignedVariant);
                    textures.addProperty(e.getKey(), mapped);
                    replacedAnyConcreteTexture = true;
                }
            }
        }

        // No concrete texture was replaced (only #references or none); point layer0 at the private texture.
        if (!replacedAnyConcreteTexture) {
            textures.addProperty("layer0", namespacedBase);
        }
        // A particle entry that was concrete has already been rewritten above, so this only fills
        // one in when it is missing.
        if (!textures.has("particle")) {
            textures.addProperty("particle", namespacedBase);
        }
        ensureFireworkStarOverlayLayer(textures, itemId);

        // Write failures are swallowed, and the item then has no live model.
        try {
            Files.createDirectories(liveModelDir);
            Files.writeString(liveModelDir.resolve(safeItemId + ".json"),
                    modelJson.toString() + "\n", StandardCharsets.UTF_8);
        } catch (Exception ignored) {
        }
    }

    /**
     * Firework star: vanilla ships a separate overlay texture; keep it when the base model
     * is replaced with a single private PNG.
     */
    private static void ensureFireworkStarOverlayLayer(JsonObject textures, String itemId) {
        // Overwrites any existing layer1, including one just rewritten to the private texture, and
        // only when ItemSwitchModule.isFireworkStarId accepts the id.
        if (textures == null || !ItemSwitchModule.isFireworkStarId(itemId)) return;
        textures.addProperty("layer1", "minecraft:item/firework_star_overlay");
    }

    /**
     * True when the texture path ends with {@code _aligned} (optional namespace and directories).
     */
    private static boolean textureReferencePathEndsWithAligned(String value) {
        // Example: "minecraft:item/bow_aligned" loses its namespace to give "item/bow_aligned",
        // then its directories to give "bow_aligned", which returns true; "bow_aligned_x" returns
        // false.
        if (value == null || value.isEmpty()) return false;
        String v = value.trim();
        int colon = v.indexOf(':');
        if (colon >= 0) v = v.substring(colon + 1);
        int slash = v.lastIndexOf('/');
        String file = slash >= 0 ? v.substring(slash + 1) : v;
        return file.endsWith("_aligned");
    }

    /**
     * Maps a vanilla model texture reference to the private texture, using the {@code _aligned}
     * variant when the reference ends with {@code _aligned} and that variant exists.
     */
    private static String mapToPrivateTexturePath(String originalValue, String texturePath, boolean hasAlignedVariant) {
        // Only an _aligned reference with a copied aligned variant gets the suffixed path; every
        // other reference, aligned or not, maps to the base private texture.
        String namespacedBase = "minecraft:" + texturePath;
        if (textureReferencePathEndsWithAligned(originalValue)) {
            if (hasAlignedVariant) {
                return "minecraft:" + texturePath + "_aligned";
            }
            return namespacedBase;
        }
        return namespacedBase;
    }

    /**
     * Drops any namespace and then matches: "minecraft:tall_grass" becomes "tall_grass" and
     * returns true, and the substring checks for grass and fern also catch any other id containing
     * them.
     */
    private static boolean itemUsesWorldTint(String itemId) {
        if (itemId == null || itemId.isEmpty()) return false;
        String id = itemId.toLowerCase(Locale.ROOT).trim();
        int colon = id.indexOf(':');
        if (colon >= 0) id = id.substring(colon + 1);
        return id.contains("grass")
                || id.contains("fern")
                || id.endsWith("_leaves")
                || id.equals("vine")
                || id.equals("lily_pad")
                || id.equals("sugar_cane")
                || id.equals("seagrass")
                || id.equals("kelp")
                || id.equals("moss_carpet")
                || id.equals("pink_petals")
                || id.equals("mangrove_roots");
    }

    /**
     * Applies the same sanitizing as applyOverrides, so the lookup uses the safe id. It returns
     * null when no stream is found, the content is not a JSON object or parsing fails, and the
     * reader and stream are closed on every path.
     */
    private static JsonObject readVanillaItemModelJson(String itemId) {
        if (itemId == null || itemId.isEmpty()) return null;
        String safeItemId = itemId.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9_]", "_");
        if (safeItemId.isEmpty()) return null;
        try (InputStream in = openVanillaItemModelStream(safeItemId)) {
            if (in == null) return null;
            try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                return JsonParser.parseReader(reader).getAsJsonObject();
            }
        } catch (Exception ignored) {
            return null;
        }
    }

    /** Key for the deferred reload request. */
    static final Object RESOURCE_RELOAD_KEY = CustomItemTextures.class;

    /**
     * Requests and retractions both use the class-object key, so cancelPendingReload targets
     * exactly the request queued here; the reload itself is left to DeferredResourceReload.
     */
    public static void reloadClientResources() {
        DeferredResourceReload.requestKeyed(RESOURCE_RELOAD_KEY);
    }

    /**
     * Retracts a reload still pending from {@link #reloadClientResources()}.
     */
    public static void cancelPendingReload() {
        DeferredResourceReload.retract(RESOURCE_RELOAD_KEY);
    }

}
