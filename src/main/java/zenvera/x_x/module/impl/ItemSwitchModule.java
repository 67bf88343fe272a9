/*
 * Keeps per-item texture choices, enabled flags, model-donor choices and tint colours in maps
 * keyed by item id, and saves them to item_switch.json in the CustomItemTextures config directory.
 * Setters only change these maps; saveAndSync then writes the file and calls
 * syncItemSwitchResourcesIfNeeded. That method builds signatures of the texture and model state
 * and pushes them to CustomItemTextures and ItemSwitchLiveModels, doing a full client resource
 * reload only when a live model update cannot cover the change. Static hooks take an item stack,
 * find its item id and read the shared instance to decide a model donor or a tint for rendering.
 */
package zenvera.x_x.module.impl;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import zenvera.x_x.module.Category;
import zenvera.x_x.module.setting.ColorSetting;
import zenvera.x_x.util.CustomItemTextures;
import zenvera.x_x.util.ItemSwitchLiveModels;

import java.awt.Color;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

/**
 * Config store for per-item texture, model-source and tint overrides, which are synced to the
 * client resources when they change.
 */
public final class ItemSwitchModule extends zenvera.x_x.module.Module {
    /**
     * Texture id meaning "no custom texture": setItemTexture stores it for a null or empty id, and
     * currentTextureModeItems leaves items holding it out of texture mode.
     */
    public static final String DEFAULT_TEXTURE_ID = "default";
    public static final String FIREWORK_STAR_ID = "firework_star";
    /**
     * Fallback tint returned for a null or empty id or for an item with no stored tint, and seeded
     * when an item or its model donor is the firework star.
     */
    public static final int DEFAULT_FIREWORK_STAR_COLOR = 0x8A8A8A;

    /**
     * The compact instance builds signatures, so the same maps must always serialize to the same
     * string; the pretty instance is only used for the config file.
     */
    private static final Gson GSON = new Gson();
    private static final Gson PRETTY_GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Map<String, String> EMPTY_STRING_MAP = Collections.emptyMap();
    private static final Map<String, Boolean> EMPTY_BOOL_MAP = Collections.emptyMap();

    /**
     * Volatile because the static render hooks read it, not just the toggle callbacks.
     */
    private static volatile boolean runtimeEnabled;
    /**
     * Set by the constructor, so the most recently constructed module is the one every static hook
     * reads.
     */
    private static ItemSwitchModule instance;

    public static ItemSwitchModule get() {
        return instance;
    }

    /**
     * The volatile flag follows the toggle callbacks and setEnabledSilently; the instance check
     * also counts an enabled state set any other way.
     */
    public static boolean isRuntimeEnabled() {
        if (runtimeEnabled) return true;
        ItemSwitchModule module = instance;
        return module != null && module.isEnabled();
    }

    /**
     * Having a key here is what puts an item in the list; getActiveFireworkStarTint ignores items
     * that are missing from it.
     */
    private Map<String, String> itemTextureOverrides = new HashMap<>();
    /**
     * A missing key counts as enabled, matching isItemEnabled and getActiveItemTextureOverrides.
     */
    private Map<String, Boolean> itemEnabledStates = new HashMap<>();
    /**
     * A missing key means the item is its own model donor; setItemModelSource removes entries that
     * point back to the item.
     */
    private Map<String, String> itemModelSources = new HashMap<>();
    /**
     * Only true is ever stored, because turning model mode off removes the key.
     */
    private Map<String, Boolean> itemModelModeStates = new HashMap<>();
    /**
     * Holds 24-bit RGB values; every writer masks the alpha byte off.
     */
    private Map<String, Integer> itemTintColors = new HashMap<>();
    /**
     * Not persisted and created lazily by getItemTintColorSetting; save copies their values into
     * itemTintColors.
     */
    private final Map<String, ColorSetting> itemTintColorSettings = new HashMap<>();
    /**
     * A null texture signature means nothing has been applied since the last invalidation, which
     * forces a full apply on the next sync.
     */
    private String lastTextureApplySignature = null;
    private String lastModelApplySignature = null;
    /**
     * The texture-mode items from the last apply, compared by needsAtlasReload and passed to
     * ItemSwitchLiveModels as the previous state.
     */
    private Map<String, String> lastTextureItems = new HashMap<>();
    /**
     * True while load runs, so enable() called from load does not save or sync while the file is
     * still being read.
     */
    private boolean loading = false;

    public ItemSwitchModule() {
        super("ItemSwitch", Category.ITEMS, KEY_NONE);
        instance = this;
        // Runs after instance is assigned, so code reached from enable() during loading can
        // already find the module.
        load();
    }

    @Override
    protected void onEnable() {
        runtimeEnabled = true;
        // Persists the toggle and brings resources in line with the new state, except while
        // loading.
        if (!loading) saveAndSync();
    }

    @Override
    protected void onDisable() {
        runtimeEnabled = false;
        if (!loading) saveAndSync();
    }

    @Override
    public void setEnabledSilently(boolean enabled) {
        super.setEnabledSilently(enabled);
        // A silent change moves the runtime flag too, so it always agrees with the shown state.
        runtimeEnabled = enabled;
    }

    /**
     * Marks that client assets/models may need to be rebuilt from the current UI state.
     */
    public void invalidateAppliedResourceState() {
        // With a null signature the next sync treats every change as new and applies everything
        // again.
        lastTextureApplySignature = null;
        lastModelApplySignature = null;
        lastTextureItems = new HashMap<>();
    }

    /**
     * Reloads persisted ItemSwitch data and keeps the current enabled state without rewriting it.
     */
    public void reloadDataFromDisk() {
        // load can only enable the module, never disable it, so the enabled state captured here is
        // put back without triggering a save.
        boolean enabled = isEnabled();
        load();
        setEnabledSilently(enabled);
    }

    /**
     * Applies changed texture and model data.
     */
    public void syncItemSwitchResourcesIfNeeded() {
        String textureSig = computeTextureSignature();
        String modelSig = computeModelSignature();
        boolean firstApply = lastTextureApplySignature == null;
        // On the first apply both parts count as changed, even if the signatures happen to match.
        boolean textureChanged = firstApply || !textureSig.equals(lastTextureApplySignature);
        boolean modelChanged = firstApply || !modelSig.equals(lastModelApplySignature);
        if (!textureChanged && !modelChanged) return;

        // A disabled module passes empty maps, so every override is cleared and items show their
        // normal look.
        Map<String, String> overrides = isEnabled()
                ? getActiveItemTextureOverrides() : EMPTY_STRING_MAP;
        Map<String, String> modelSources = isEnabled() ? itemModelSources : EMPTY_STRING_MAP;
        Map<String, Boolean> modelModes = isEnabled() ? itemModelModeStates : EMPTY_BOOL_MAP;
        CustomItemTextures.applyOverrides(overrides, modelSources, modelModes);

        Map<String, String> nextTextureItems = currentTextureModeItems();
        // An atlas reload is needed when texture assignments change in a way live models cannot
        // handle, or when CustomItemTextures reports cleared vanilla path overrides.
        boolean atlasReload = needsAtlasReload(nextTextureItems, textureSig)
                || CustomItemTextures.consumeClearedVanillaPathOverrides();
        Map<String, String> previousTextureItems = lastTextureItems;
        if (atlasReload) {
            // Before a full reload, remaps are reset to each item's own id so no stale live remap
            // lasts past the reload.
            ItemSwitchLiveModels.resetRemapsToOwnIds();
            CustomItemTextures.reloadClientResources();
        } else if (!ItemSwitchLiveModels.apply(this, previousTextureItems)) {
            ItemSwitchLiveModels.resetRemapsToOwnIds();
            CustomItemTextures.reloadClientResources();
        } else {
            // The live update covered the change, so a pending full reload is cancelled.
            CustomItemTextures.cancelPendingReload();
        }
        // Recorded only after applying, so the next call compares against what was actually
        // pushed.
        lastTextureItems = nextTextureItems;
        lastTextureApplySignature = textureSig;
        lastModelApplySignature = modelSig;
    }

    private boolean needsAtlasReload(Map<String, String> nextTextureItems, String textureSig) {
        // On the first apply a reload is needed only if some item uses a custom texture.
        if (lastTextureApplySignature == null) return !nextTextureItems.isEmpty();
        // Any item that is new or has a different texture id needs the atlas rebuilt.
        for (Map.Entry<String, String> entry : nextTextureItems.entrySet()) {
            if (!entry.getValue().equals(lastTextureItems.get(entry.getKey()))) return true;
        }
        // The signature changed but the assignments did not, so only texture file timestamps
        // moved. Example: {sword=blade} both times with blade.png rewritten gives true. When items
        // are only removed, the maps differ and this returns false, leaving removals to the live
        // update.
        return !textureSig.equals(lastTextureApplySignature)
                && nextTextureItems.equals(lastTextureItems);
    }

    private Map<String, String> currentTextureModeItems() {
        if (!isEnabled()) return new HashMap<>();
        // A TreeMap keeps the keys sorted, so the JSON in the signature does not depend on hash
        // order.
        Map<String, String> out = new TreeMap<>();
        for (Map.Entry<String, String> entry : getActiveItemTextureOverrides().entrySet()) {
            // Model-mode items draw on their donor's model and are left out of the texture set.
            if (isItemUsingModelMode(entry.getKey())) continue;
            String textureId = entry.getValue();
            if (textureId != null && !textureId.isEmpty() && !DEFAULT_TEXTURE_ID.equals(textureId)) {
                out.put(entry.getKey(), textureId);
            }
        }
        return out;
    }

    private String computeTextureSignature() {
        Map<String, String> textureItems = currentTextureModeItems();
        StringBuilder sb = new StringBuilder();
        sb.append(GSON.toJson(textureItems));
        // File timestamps stand in for changes to the texture contents.
        TreeSet<String> textureIds = new TreeSet<>(textureItems.values());
        for (String tid : textureIds) {
            sb.append('|').append(tid).append('=').append(textureVariantLastModified(tid));
            sb.append('|').append(tid).append("_aligned=").append(
                    textureVariantLastModified(tid + "_aligned"));
        }
        return sb.toString();
    }

    private String computeModelSignature() {
        Map<String, String> assignments = new TreeMap<>();
        if (isEnabled()) {
            // Texture-listed items in model mode come first; the second loop adds enabled
            // model-mode items that have no texture entry.
            for (String itemId : itemTextureOverrides.keySet()) {
                if (isItemEnabled(itemId) && isItemUsingModelMode(itemId)) {
                    assignments.put(itemId, getItemModelSource(itemId));
                }
            }
            for (Map.Entry<String, Boolean> entry : itemModelModeStates.entrySet()) {
                if (Boolean.TRUE.equals(entry.getValue()) && isItemEnabled(entry.getKey())) {
                    assignments.putIfAbsent(entry.getKey(), getItemModelSource(entry.getKey()));
                }
            }
        }
        return GSON.toJson(assignments);
    }

    /**
     * Returns -1 when the PNG does not exist and -2 when the check throws, so both states feed
     * into the signature as distinct values.
     */
    private static long textureVariantLastModified(String textureId) {
        try {
            Path p = CustomItemTextures.getVariantsDir().resolve(textureId + ".png");
            if (!Files.isRegularFile(p)) return -1L;
            return Files.getLastModifiedTime(p).toMillis();
        } catch (Exception e) {
            return -2L;
        }
    }

    public Map<String, String> getItemTextureOverrides() {
        // Read-only views; changes have to go through the setters.
        return Collections.unmodifiableMap(itemTextureOverrides);
    }

    public Map<String, Boolean> getItemEnabledStates() {
        return Collections.unmodifiableMap(itemEnabledStates);
    }

    public boolean isItemEnabled(String itemId) {
        if (itemId == null || itemId.isEmpty()) return false;
        return itemEnabledStates.getOrDefault(itemId, true);
    }

    public void setItemEnabled(String itemId, boolean enabled) {
        if (itemId == null || itemId.isEmpty()) return;
        itemEnabledStates.put(itemId, enabled);
    }

    public Map<String, String> getItemModelSources() {
        return Collections.unmodifiableMap(itemModelSources);
    }

    public String getItemModelSource(String itemId) {
        if (itemId == null || itemId.isEmpty()) return "";
        // With no stored donor the item is its own source, for example "stick" returns "stick".
        return itemModelSources.getOrDefault(itemId, itemId);
    }

    public void setItemModelSource(String itemId, String modelItemId) {
        if (itemId == null || itemId.isEmpty()) return;
        // Blank or self-referencing donors delete the entry instead of storing it, keeping the
        // "missing means self" rule.
        String normalized = modelItemId == null ? "" : modelItemId.trim();
        if (normalized.isEmpty() || normalized.equals(itemId)) {
            itemModelSources.remove(itemId);
        } else {
            itemModelSources.put(itemId, normalized);
            // Choosing the firework star as donor seeds a default tint but keeps any tint already
            // stored.
            if (isFireworkStarId(normalized)) {
                itemTintColors.putIfAbsent(itemId, DEFAULT_FIREWORK_STAR_COLOR);
            }
        }
    }

    public Map<String, Boolean> getItemModelModeStates() {
        return Collections.unmodifiableMap(itemModelModeStates);
    }

    public boolean isItemUsingModelMode(String itemId) {
        if (itemId == null || itemId.isEmpty()) return false;
        return itemModelModeStates.getOrDefault(itemId, false);
    }

    /**
     * Returns the model donor used by model mode, whether or not another texture is selected.
     */
    public static String getActiveModelSourceId(class_1799 stack) {
        ItemSwitchModule module = instance;
        // Gives null whenever the module is missing or off or the stack is null or method_7960
        // returns true.
        if (module == null || !isRuntimeEnabled() || stack == null || stack.method_7960()) {
            return null;
        }
        class_2960 id = class_7923.field_41178.method_10221(stack.method_7909());
        if (id == null) return null;
        // method_12832 turns the registry id into the string used as a key in these maps.
        String itemId = id.method_12832();
        if (!module.isItemEnabled(itemId) || !module.isItemUsingModelMode(itemId)) return null;
        String source = module.getItemModelSource(itemId);
        // A donor that is the item itself means no swap, so null is returned.
        if (source == null || source.isEmpty() || source.equals(itemId)) return null;
        return source;
    }

    /**
     * Resolves {@link #getActiveModelSourceId(class_1799)} to a real registry item.
     */
    public static class_1792 getActiveModelSourceItem(class_1799 stack) {
        String sourceId = getActiveModelSourceId(stack);
        if (sourceId == null) return null;

        String path = sourceId;
        // The namespace is dropped and the path looked up under "minecraft". Example:
        // "minecraft:stick" becomes "stick", then minecraft:stick.
        int colon = path.indexOf(':');
        if (colon >= 0) path = path.substring(colon + 1);
        class_2960 id = class_2960.method_43902("minecraft", path);
        if (id == null || !class_7923.field_41178.method_10250(id)) return null;
        class_1792 item = class_7923.field_41178.method_10223(id);
        // A lookup that yields class_1802.field_8162 is treated as no item.
        return item == class_1802.field_8162 ? null : item;
    }

    public static boolean isFireworkStarId(String itemId) {
        if (itemId == null || itemId.isEmpty()) return false;
        // The exact constant matches right away; otherwise the id is lowercased, trimmed and
        // stripped of its namespace. Example: " Minecraft:FIREWORK_STAR" becomes "firework_star"
        // and matches.
        if (FIREWORK_STAR_ID.equals(itemId)) return true;
        String id = itemId.toLowerCase(Locale.ROOT).trim();
        int colon = id.indexOf(':');
        if (colon >= 0) id = id.substring(colon + 1);
        return FIREWORK_STAR_ID.equals(id);
    }

    public boolean usesFireworkStarVisual(String itemId) {
        if (itemId == null || itemId.isEmpty()) return false;
        // In model mode the donor decides the look; otherwise the item itself does.
        if (isItemUsingModelMode(itemId)) return isFireworkStarId(getItemModelSource(itemId));
        return isFireworkStarId(itemId);
    }

    public int getItemTintColor(String itemId) {
        if (itemId == null || itemId.isEmpty()) return DEFAULT_FIREWORK_STAR_COLOR;
        ColorSetting setting = itemTintColorSettings.get(itemId);
        if (setting != null) {
            // The live setting wins, and its RGB is copied back so the persisted map keeps up with
            // UI edits.
            int rgb = setting.getArgb() & 0xFFFFFF;
            itemTintColors.put(itemId, rgb);
            return rgb;
        }
        return itemTintColors.getOrDefault(itemId, DEFAULT_FIREWORK_STAR_COLOR);
    }

    /**
     * Returns a live setting that writes back to this item's persisted tint colour.
     */
    public ColorSetting getItemTintColorSetting(String itemId) {
        if (itemId == null || itemId.isEmpty()) return null;
        ColorSetting setting = itemTintColorSettings.get(itemId);
        if (setting == null) {
            // The new setting starts from the stored tint or the default, and that value is stored
            // so the map and the setting agree.
            int rgb = itemTintColors.getOrDefault(itemId, DEFAULT_FIREWORK_STAR_COLOR);
            setting = new ColorSetting("Star Colour", new Color(rgb));
            itemTintColorSettings.put(itemId, setting);
            itemTintColors.put(itemId, rgb);
        }
        return setting;
    }

    public void setItemTintColor(String itemId, int rgb) {
        if (itemId == null || itemId.isEmpty()) return;
        int color = rgb & 0xFFFFFF;
        itemTintColors.put(itemId, color);
        ColorSetting setting = itemTintColorSettings.get(itemId);
        // Keeps an already created setting in line with the direct write.
        if (setting != null) setting.set(new Color(color));
    }

    public static Integer getActiveFireworkStarTint(class_1799 stack, int tintIndex) {
        if (stack == null || stack.method_7960() || !isRuntimeEnabled()) return null;
        ItemSwitchModule module = instance;
        if (module == null) return null;
        class_2960 id = class_7923.field_41178.method_10221(stack.method_7909());
        if (id == null) return null;
        String itemId = id.method_12832();
        // Only items in the texture list that are enabled get a tint.
        if (!module.itemTextureOverrides.containsKey(itemId) || !module.isItemEnabled(itemId)) {
            return null;
        }
        if (!module.usesFireworkStarVisual(itemId)) return null;
        // Index 1 gets the stored colour and index 0 gets -1, meaning all 32 bits set; any other
        // index gets null.
        if (tintIndex == 1) return module.getItemTintColor(itemId);
        if (tintIndex == 0) return -1;
        return null;
    }

    public void setItemUsingModelMode(String itemId, boolean useModelMode) {
        if (itemId == null || itemId.isEmpty()) return;
        if (useModelMode) {
            itemModelModeStates.put(itemId, true);
        } else {
            itemModelModeStates.remove(itemId);
        }
    }

    /**
     * Assigns a workspace texture to an item; an empty or null texture id stores the
     * {@code "default"} texture.
     */
    public void setItemTexture(String itemId, String textureId) {
        if (itemId == null || itemId.isEmpty()) return;
        // Checked before the put, so defaults are only set the first time an item is added.
        boolean existed = itemTextureOverrides.containsKey(itemId);
        itemTextureOverrides.put(itemId, textureId != null && !textureId.isEmpty()
                ? textureId : DEFAULT_TEXTURE_ID);

        // A newly added item starts enabled and in texture mode.
        if (!existed) {
            setItemEnabled(itemId, true);
            setItemUsingModelMode(itemId, false);
            if (isFireworkStarId(itemId)) {
                itemTintColors.putIfAbsent(itemId, DEFAULT_FIREWORK_STAR_COLOR);
            }
        }
    }

    public String getItemTexture(String itemId) {
        // A null or unknown id reads as the default texture, since HashMap lookups allow a null
        // key.
        return itemTextureOverrides.getOrDefault(itemId, DEFAULT_TEXTURE_ID);
    }

    public void removeItem(String itemId) {
        // Clears the item from all six maps but not the applied state, so the next sync compares
        // the smaller state against what was last applied.
        itemTextureOverrides.remove(itemId);
        itemEnabledStates.remove(itemId);
        itemModelSources.remove(itemId);
        itemModelModeStates.remove(itemId);
        itemTintColors.remove(itemId);
        itemTintColorSettings.remove(itemId);
    }

    public Map<String, String> getActiveItemTextureOverrides() {
        // Returns the shared immutable empty map, so callers must not change the result.
        if (itemTextureOverrides.isEmpty()) return EMPTY_STRING_MAP;
        Map<String, String> active = new HashMap<>();
        for (Map.Entry<String, String> entry : itemTextureOverrides.entrySet()) {
            if (itemEnabledStates.getOrDefault(entry.getKey(), true)) {
                active.put(entry.getKey(), entry.getValue());
            }
        }
        return active;
    }

    public void save() {
        // Skipped during load so the file is not rewritten while it is being read.
        if (loading) return;
        // Flushes live colour settings into itemTintColors first so the file has the latest UI
        // colours.
        for (Map.Entry<String, ColorSetting> entry : itemTintColorSettings.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                itemTintColors.put(entry.getKey(), entry.getValue().getArgb() & 0xFFFFFF);
            }
        }
        JsonObject root = new JsonObject();
        root.addProperty("enabled", isEnabled());
        root.add("itemTextureOverrides", GSON.toJsonTree(itemTextureOverrides));
        root.add("itemEnabledStates", GSON.toJsonTree(itemEnabledStates));
        root.add("itemModelSources", GSON.toJsonTree(itemModelSources));
        root.add("itemModelModeStates", GSON.toJsonTree(itemModelModeStates));
        JsonObject tints = new JsonObject();
        for (Map.Entry<String, Integer> entry : itemTintColors.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                tints.addProperty(entry.getKey(),
                        String.format("#%06X", entry.getValue() & 0xFFFFFF));
            }
        }
        // The tint section is left out when empty; readTintMap treats a missing section as an
        // empty map.
        if (tints.size() > 0) root.add("itemTintColors", tints);
        try {
            Path dir = CustomItemTextures.getConfigDir();
            Files.createDirectories(dir);
            Files.writeString(dir.resolve("item_switch.json"), PRETTY_GSON.toJson(root) + "\n");
        } catch (Exception ignored) {
            // Config write failures should not disrupt module toggles.
        }
    }

    public void saveAndSync() {
        save();
        syncItemSwitchResourcesIfNeeded();
    }

    private void load() {
        loading = true;
        try {
            Path file = CustomItemTextures.getConfigDir().resolve("item_switch.json");
            if (Files.isRegularFile(file)) {
                // A read or parse failure, or a root that is not an object, throws before any map
                // is replaced, so the maps keep what they held.
                JsonObject root = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
                itemTextureOverrides = readStringMap(root, "itemTextureOverrides");
                itemEnabledStates = readBooleanMap(root, "itemEnabledStates");
                itemModelSources = readStringMap(root, "itemModelSources");
                itemModelModeStates = readBooleanMap(root, "itemModelModeStates");
                itemTintColors = readTintMap(root, "itemTintColors");
                // Old live settings are dropped so they cannot overwrite freshly loaded tints on
                // the next getItemTintColor or save.
                itemTintColorSettings.clear();
                // The module is only switched on here, never off; reloadDataFromDisk puts back the
                // earlier state afterward.
                if (root.has("enabled") && root.get("enabled").getAsBoolean()) enable();
            }
        } catch (Exception ignored) {
            // Invalid config should leave the module usable with an empty state.
        } finally {
            // Reset in finally so a failed load cannot leave saving blocked forever.
            loading = false;
        }
        // Runs even when no file exists or the parse fails, so the next sync applies everything
        // again.
        invalidateAppliedResourceState();
    }

    private static Map<String, String> readStringMap(JsonObject root, String key) {
        try {
            if (root.has(key) && root.get(key).isJsonObject()) {
                Map<String, String> map = GSON.fromJson(root.get(key),
                        new TypeToken<Map<String, String>>() { }.getType());
                if (map != null) return map;
            }
        } catch (Exception ignored) {
            // Treat malformed optional sections as absent.
        }
        return new HashMap<>();
    }

    private static Map<String, Boolean> readBooleanMap(JsonObject root, String key) {
        try {
            if (root.has(key) && root.get(key).isJsonObject()) {
                Map<String, Boolean> map = GSON.fromJson(root.get(key),
                        new TypeToken<Map<String, Boolean>>() { }.getType());
                if (map != null) return map;
            }
        } catch (Exception ignored) {
            // Treat malformed optional sections as absent.
        }
        return new HashMap<>();
    }

    private static Map<String, Integer> readTintMap(JsonObject root, String key) {
        Map<String, Integer> out = new HashMap<>();
        try {
            // A missing or non-object section gives an empty map instead of an error.
            if (!root.has(key) || !root.get(key).isJsonObject()) return out;
            JsonObject obj = root.getAsJsonObject(key);
            for (Map.Entry<String, JsonElement> entry : obj.entrySet()) {
                if (entry.getKey() == null || entry.getValue() == null
                        || entry.getValue().isJsonNull()) continue;
                // Bad entries are skipped one by one, so one bad colour does not drop the others.
                Integer rgb = parseTintColor(entry.getValue().getAsString());
                if (rgb != null) out.put(entry.getKey(), rgb);
            }
        } catch (Exception ignored) {
            // Optional tint data should not prevent the item switch module from loading.
        }
        return out;
    }

    private static Integer parseTintColor(String raw) {
        if (raw == null || raw.isEmpty()) return null;
        // Reads hex with or without "#" and keeps only the last six digits. Example: "#FF8A8A8A"
        // gives 0x8A8A8A; "FFF" gives 0xFFF; non-hex text gives null.
        String clean = raw.startsWith("#") ? raw.substring(1) : raw;
        try {
            if (clean.length() >= 6) {
                return (int) (Long.parseLong(clean.substring(clean.length() - 6), 16) & 0xFFFFFF);
            }
            return (int) (Long.parseLong(clean, 16) & 0xFFFFFF);
        } catch (Exception ignored) {
            return null;
        }
    }
}
