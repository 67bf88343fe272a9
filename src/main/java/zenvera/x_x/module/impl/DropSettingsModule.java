/*
 * Stores dropped-item options (2D, physics, no hitbox, a global scale and per-item scales) in
 * x_x/drop_settings.json under the Fabric config directory rather than in module settings. Every
 * setter updates a field and calls save, which writes the whole state as pretty JSON. load reads
 * the file in the constructor and in reloadDataFromDisk, setting a loading flag that suppresses
 * saves while it runs. Scales are tenths clamped to 10..100 by the setters and by load's global
 * scale, so 10 means 1.0 and 100 means 10.0. A static runtime flag and instance serve static
 * callers such as shouldSkipItemHitbox.
 */
package zenvera.x_x.module.impl;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import zenvera.x_x.module.Category;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1792;
import net.minecraft.class_7923;

/**
 * Dropped item settings: 2D mode, physics, hitbox, global scale and
 * per-item scales (1.0-10.0).
 */
public final class DropSettingsModule extends zenvera.x_x.module.Module {
    private static final Gson GSON = new Gson();
    private static final Gson PRETTY_GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Sentinel for an empty per-item map; getCustomItems treats it, null or an empty string as no
     * overrides.
     */
    private static final String EMPTY_JSON = "{}";

    private static volatile boolean runtimeEnabled;
    private static DropSettingsModule instance;

    private boolean enable2D;
    private boolean enablePhysics;
    private boolean noHitbox;
    /**
     * Global scale in tenths: the default 10 gives getScale 1.0, and 25 would give 2.5.
     */
    private int scaleInt = 10;
    private Map<String, Integer> customItems = new HashMap<>();

    /**
     * Per-item overrides as JSON text and as a map; setCustomItems and load replace both together,
     * and getCustomItems decides emptiness from the text.
     */
    private String cachedCustomItemsJson = EMPTY_JSON;
    private Map<String, Integer> cachedCustomItems = Collections.emptyMap();

    /**
     * True while load runs, so enable() and save reached from it do not write the file being read.
     */
    private boolean loading;

    public DropSettingsModule() {
        super("DropSettings", Category.ITEMS, KEY_NONE);
        instance = this;
        load();
    }

    public static DropSettingsModule get() {
        return instance;
    }

    public static boolean isRuntimeEnabled() {
        if (runtimeEnabled) {
            return true;
        }
        DropSettingsModule module = instance;
        return module != null && module.isEnabled();
    }

    /** Re-reads drop_settings.json, keeping the current enabled state. */
    public void reloadDataFromDisk() {
        // load may call enable() when the file says enabled but never disables, so the state
        // captured beforehand is restored silently afterwards.
        boolean enabled = isEnabled();
        load();
        setEnabledSilently(enabled);
    }

    public boolean is2DEnabled() {
        return enable2D;
    }

    public void set2DEnabled(boolean enabled) {
        this.enable2D = enabled;
        // 2D and physics are exclusive: turning one on turns the other off, while turning one off
        // leaves the other as it was.
        if (enabled) {
            this.enablePhysics = false;
        }
        save();
    }

    public boolean isPhysicsEnabled() {
        return enablePhysics;
    }

    public void setPhysicsEnabled(boolean enabled) {
        this.enablePhysics = enabled;
        if (enabled) {
            this.enable2D = false;
        }
        save();
    }

    public boolean isNoHitboxEnabled() {
        return noHitbox;
    }

    public void setNoHitboxEnabled(boolean enabled) {
        noHitbox = enabled;
        save();
    }

    public static boolean shouldSkipItemHitbox() {
        DropSettingsModule module = instance;
        // The hitbox is skipped only when an instance exists, the module is on and noHitbox is
        // set.
        return module != null && isRuntimeEnabled() && module.noHitbox;
    }

    public float getScale() {
        return scaleInt / 10.0F;
    }

    public int getScaleInt() {
        return scaleInt;
    }

    public void setScaleInt(int s) {
        // Clamped to 10..100, so 5 is stored as 10 and 250 as 100.
        this.scaleInt = Math.max(10, Math.min(100, s));
        save();
    }

    public Map<String, Integer> getCustomItems() {
        String json = cachedCustomItemsJson;
        if (json == null || json.isEmpty() || EMPTY_JSON.equals(json)) {
            return Collections.emptyMap();
        }
        return cachedCustomItems;
    }

    public void setCustomItems(Map<String, Integer> map) {
        if (map == null || map.isEmpty()) {
            this.customItems = new HashMap<>();
            this.cachedCustomItemsJson = EMPTY_JSON;
            this.cachedCustomItems = Collections.emptyMap();
        } else {
            this.customItems = new HashMap<>(map);
            this.cachedCustomItemsJson = GSON.toJson(customItems);
            this.cachedCustomItems = new HashMap<>(map);
        }
        save();
    }

    public void setCustomItemScale(String itemId, int scale) {
        // Edits a copy and hands it to setCustomItems, so both caches and the file are refreshed;
        // removing the last entry yields an empty map, which resets the caches to the sentinel.
        Map<String, Integer> current = new HashMap<>(getCustomItems());
        current.put(itemId, Math.max(10, Math.min(100, scale)));
        setCustomItems(current);
    }

    public void removeCustomItem(String itemId) {
        Map<String, Integer> current = new HashMap<>(getCustomItems());
        current.remove(itemId);
        setCustomItems(current);
    }

    public float getItemScale(String itemId) {
        // An override in tenths wins, so 35 gives 3.5; items without one use the global scale.
        Integer customScale = getCustomItems().get(itemId);
        if (customScale != null) {
            return customScale / 10.0F;
        }
        return getScale();
    }

    public float getItemScale(class_1792 item) {
        // With no overrides the registry lookup is skipped; otherwise the item's id from
        // class_7923.field_41178 is reduced by method_12832 to the string key used in customItems.
        if (cachedCustomItems.isEmpty()) {
            return getScale();
        }
        return getItemScale(class_7923.field_41178.method_10221(item).method_12832());
    }

    public boolean hasCustomItemScales() {
        return !cachedCustomItems.isEmpty();
    }

    public void save() {
        // Skipped while loading, so partially read values are never written back.
        if (loading) {
            return;
        }
        JsonObject root = new JsonObject();
        root.addProperty("enabled", isEnabled());
        root.addProperty("enable2D", enable2D);
        root.addProperty("enablePhysics", enablePhysics);
        root.addProperty("noHitbox", noHitbox);
        root.addProperty("scale", scaleInt);
        root.add("customItems", GSON.toJsonTree(customItems));
        try {
            // Any failure to create the directory or write the file is swallowed by the catch
            // below, and the in-memory values stay as set.
            Path dir = configDir();
            Files.createDirectories(dir);
            Files.writeString(dir.resolve("drop_settings.json"), PRETTY_GSON.toJson(root) + "\n");
        } catch (Exception ignored) {
        }
    }

    private void load() {
        loading = true;
        try {
            Path file = configDir().resolve("drop_settings.json");
            // With no file every field keeps its current value, and the finally block still resets
            // loading.
            if (!Files.isRegularFile(file)) {
                return;
            }

            // A read failure, a parse failure or a non-object root jumps to the catch, keeping
            // whatever fields were already read.
            JsonObject root = JsonParser.parseString(Files.readString(file)).getAsJsonObject();

            if (root.has("enable2D")) {
                enable2D = root.get("enable2D").getAsBoolean();
            }
            if (root.has("enablePhysics")) {
                enablePhysics = root.get("enablePhysics").getAsBoolean();
            }
            if (root.has("noHitbox")) {
                noHitbox = root.get("noHitbox").getAsBoolean();
            }
            // When a file has both set, physics wins, matching the setters' rule.
            if (enable2D && enablePhysics) {
                enable2D = false;
            }
            if (root.has("scale")) {
                scaleInt = Math.max(10, Math.min(100, root.get("scale").getAsInt()));
            }
            // Only an object is read; a non-null result replaces customItems and both caches,
            // while a missing key keeps the current map.
            if (root.has("customItems") && root.get("customItems").isJsonObject()) {
                Map<String, Integer> loaded = GSON.fromJson(root.get("customItems"),
                        new TypeToken<Map<String, Integer>>() {}.getType());
                if (loaded != null) {
                    this.customItems = new HashMap<>(loaded);
                    this.cachedCustomItemsJson = GSON.toJson(customItems);
                    this.cachedCustomItems = new HashMap<>(customItems);
                }
            }
            // Only a true value acts; false or a missing key leaves the current state, which
            // reloadDataFromDisk then restores.
            if (root.has("enabled") && root.get("enabled").getAsBoolean()) {
                enable();
            }
        } catch (Exception ignored) {
        } finally {
            loading = false;
        }
    }

    @Override
    protected void onEnable() {
        runtimeEnabled = true;
        // Saving is skipped when enable() is reached from load.
        if (!loading) {
            save();
        }
    }

    @Override
    protected void onDisable() {
        runtimeEnabled = false;
        if (!loading) {
            save();
        }
    }

    @Override
    public void setEnabledSilently(boolean enabled) {
        super.setEnabledSilently(enabled);
        // A silent change moves the runtime flag too, so it always agrees with the shown state.
        runtimeEnabled = enabled;
    }

    private static Path configDir() {
        return FabricLoader.getInstance().getConfigDir().resolve("x_x");
    }
}
