/*
 * Saves and restores every module through one pretty-printed JSON file in the mod's config folder.
 * load() walks ModuleManager's modules and applies each stored enabled flag, key and setting while
 * the loading flag is up, so markDirty ignores the changes it causes; applyStartupHooks() is meant
 * to follow it. Edits call markDirty(), which only sets a flag, and saveIfDirty() turns that flag
 * into a full rewrite of the file. read and write pair each setting type with one JSON primitive,
 * so the two must change together.
 */
package zenvera.x_x.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import net.fabricmc.loader.api.FabricLoader;
import zenvera.x_x.module.Module;
import zenvera.x_x.module.ModuleManager;
import zenvera.x_x.module.setting.BooleanSetting;
import zenvera.x_x.module.setting.ColorSetting;
import zenvera.x_x.module.setting.KeyCodeSetting;
import zenvera.x_x.module.setting.ModeSetting;
import zenvera.x_x.module.setting.NumberSetting;
import zenvera.x_x.module.setting.Setting;
import zenvera.x_x.module.setting.StringSetting;
import zenvera.x_x.util.DeferredResourceReload;

import java.awt.Color;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Keeps every module's enabled state, key and settings in config.json, one object per module
 * name with its settings keyed by setting name.
 */
public final class ConfigManager {
    /**
     * Pretty printing keeps config.json readable by hand; the same instance serves every save.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * True only inside load(); markDirty checks it so that restoring values never requests a save
     * of what was just read.
     */
    private static boolean loading;
    /**
     * Set by markDirty and cleared at the start of save(), so a failed write is not retried until
     * the next edit marks it again.
     */
    private static boolean dirty;

    private ConfigManager() {
    }

    /** The mod's folder inside the game's config folder; usable before load(). */
    public static Path getConfigDir() {
        return FabricLoader.getInstance().getConfigDir().resolve("x_x");
    }

    private static Path configFile() {
        return getConfigDir().resolve("config.json");
    }

    /**
     * Restores every module through the silent setters and each setting's own setter. A missing or
     * unreadable file leaves the defaults; a module or setting the file lacks keeps its value.
     */
    public static void load() {
        // Raised before anything else and lowered in finally, so it also drops on the early return
        // for a missing file and on any exception.
        loading = true;
        try {
            Path file = configFile();
            if (!Files.isRegularFile(file)) return;
            // A file whose top level is not a JSON object throws here, and the outer catch leaves
            // every module as it was.
            JsonObject root = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
            for (Module module : ModuleManager.INSTANCE.getModules()) {
                // A bad entry skips the rest of that module only; a bad setting only itself.
                try {
                    // Entries are matched by getName(), so a module whose name changes finds no
                    // entry and keeps its defaults; an entry that is not an object throws and
                    // skips only this module.
                    JsonObject entry = root.getAsJsonObject(module.getName());
                    if (entry == null) continue;
                    if (entry.has("enabled")) module.setEnabledSilently(entry.get("enabled").getAsBoolean());
                    if (entry.has("key")) module.setKeySilently(entry.get("key").getAsInt());
                    // A missing settings object skips only the settings; enabled and key were
                    // already applied above.
                    JsonObject settings = entry.getAsJsonObject("settings");
                    if (settings == null) continue;
                    for (Setting setting : module.getSettings()) {
                        try {
                            JsonElement value = settings.get(setting.getName());
                            // A stored value of the wrong JSON type throws inside read, and only
                            // that setting keeps its current value.
                            if (value != null) read(setting, value);
                        } catch (Exception ignored) {
                        }
                    }
                } catch (Exception ignored) {
                }
            }
        } catch (Exception ignored) {
        } finally {
            // Runs even after the early return, so markDirty works again once load() is over.
            loading = false;
        }
    }

    /**
     * Runs every module's startup hook once loading is over; the resource reloads they request are
     * batched into one.
     */
    public static void applyStartupHooks() {
        // endDeferAndFlush sits in finally, so a hook that throws still ends the deferral and
        // flushes the reloads queued so far.
        DeferredResourceReload.beginDefer();
        try {
            for (Module module : ModuleManager.INSTANCE.getModules()) module.applyStartupHook();
        } finally {
            DeferredResourceReload.endDeferAndFlush();
        }
    }

    /** Writes every module's enabled state, key and settings. A failed write is ignored. */
    public static void save() {
        dirty = false;
        JsonObject root = new JsonObject();
        for (Module module : ModuleManager.INSTANCE.getModules()) {
            JsonObject entry = new JsonObject();
            entry.addProperty("enabled", module.isEnabled());
            entry.addProperty("key", module.getKey());
            JsonObject settings = new JsonObject();
            for (Setting setting : module.getSettings()) {
                JsonPrimitive value = write(setting);
                // A null from write leaves the setting out of the file, and load() then keeps that
                // setting's current value.
                if (value != null) settings.add(setting.getName(), value);
            }
            entry.add("settings", settings);
            root.add(module.getName(), entry);
        }
        try {
            // The folder is created first because the first save may come before it exists; any
            // I/O error ends the save silently.
            Files.createDirectories(getConfigDir());
            Files.writeString(configFile(), GSON.toJson(root) + "\n");
        } catch (Exception ignored) {
        }
    }

    /** Marks a save as due; ignored while loading. Cheap enough for every slider drag. */
    public static void markDirty() {
        if (!loading) dirty = true;
    }

    /** Writes the config only if an edit marked it dirty since the last save. */
    public static void saveIfDirty() {
        if (dirty) save();
    }

    public static boolean isLoading() {
        return loading;
    }

    private static void read(Setting setting, JsonElement value) {
        // The ColorSetting case passes hasalpha true, so the stored int's top byte becomes the
        // alpha; a setting type missing from this chain is ignored on load.
        if (setting instanceof BooleanSetting s) s.setValue(value.getAsBoolean());
        else if (setting instanceof NumberSetting s) s.setValue(value.getAsDouble());
        else if (setting instanceof ColorSetting s) s.set(new Color(value.getAsInt(), true));
        else if (setting instanceof ModeSetting s) s.setMode(value.getAsString());
        else if (setting instanceof StringSetting s) s.setValue(value.getAsString());
        else if (setting instanceof KeyCodeSetting s) s.setKey(value.getAsInt());
    }

    private static JsonPrimitive write(Setting setting) {
        if (setting instanceof BooleanSetting s) return new JsonPrimitive(s.getValue());
        if (setting instanceof NumberSetting s) return new JsonPrimitive(s.getValue());
        // Colours are stored as signed 0xAARRGGBB ints, alpha included.
        if (setting instanceof ColorSetting s) return new JsonPrimitive(s.getArgb());
        // A null mode is written as nothing rather than JSON null, so the key is absent on the
        // next load and the mode stays as it is.
        if (setting instanceof ModeSetting s) return s.getMode() == null ? null : new JsonPrimitive(s.getMode());
        if (setting instanceof StringSetting s) return new JsonPrimitive(s.getValue());
        if (setting instanceof KeyCodeSetting s) return new JsonPrimitive(s.getKey());
        // Types outside this list are never stored.
        return null;
    }
}
