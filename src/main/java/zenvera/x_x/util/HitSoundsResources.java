/*
 * Writes hit-sound overrides into the mod's generated resource pack and then gets the client to
 * re-read its sound definitions. apply first wipes every earlier override, then, for a recognised
 * pack id, copies bundled OGG samples out of the classpath and writes a minecraft sounds.json that
 * points the hurt events at them. reloadClientResources either requests a full deferred reload or
 * runs the sound manager's two-step prepare/apply pass through reflection. When the client isn't
 * ready it sets a static pending flag, which flushPendingIfReady keeps retrying until a reload
 * succeeds. The two reflective Method handles are looked up once and cached in static fields.
 */
package zenvera.x_x.util;

import zenvera.x_x.mixin.SoundManagerSoundsAccessor;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.class_1144;
import net.minecraft.class_310;
import net.minecraft.class_3300;
import net.minecraft.class_3694;
import net.minecraft.class_3695;

/**
 * Resource-pack overrides for hit sounds (hurt / player-attack events).
 */
public final class HitSoundsResources {

    /** Version tag of the override layout and mapping format. */
    public static final String MAPPING_VERSION = "v5";

    /**
     * Base names of the bundled samples; each is looked up at
     * /assets/x_x/sounds/hitsound/<pack>/<sample>.ogg, and one missing from the classpath is
     * skipped.
     */
    private static final String[] SAMPLES = {"hit1", "hit2", "hit3"};
    /**
     * Sound event keys written into sounds.json; each gets the same sample list with replace set
     * to true, so the list replaces rather than adds to what lower packs define for that event.
     */
    private static final String[] HURT_EVENTS = {
            "entity.player.hurt",
            "entity.generic.hurt"
    };

    /**
     * Set when a sound reload could not run yet; only flushPendingIfReady clears it, after a
     * reload succeeds.
     */
    private static boolean pendingSoundReload;
    /**
     * Cached on the first successful lookup; a failed lookup leaves the field null, so the search
     * runs again on the next call.
     */
    private static Method prepareSounds;
    private static Method applySounds;

    private HitSoundsResources() {
    }

    /**
     * Installs OGG overrides into {@code assets/minecraft/sounds/} and updates {@code sounds.json}.
     *
     * @param packId {@code null}/empty/{@code default} for vanilla; {@code sound1} or {@code sound2}
     */
    public static void apply(String packId) {
        // Called before any path under the pack root is cleared or written.
        XxResourcePack.ensurePackExists();
        String id = normalizePackId(packId);
        try {
            // Overrides are cleared on every call, so switching packs or choosing vanilla (id
            // null) leaves no samples or sounds.json from the previous choice. An IOException
            // while clearing also skips the install.
            clearOverrides();
            if (id != null) {
                installHurtPack(id);
            }
        } catch (IOException ignored) {
        }
    }

    /**
     * Reloads client sound definitions now, or defers the reload until the sound system is ready.
     * A pack with content that the last pack list left out is not in the resources a sound reload
     * reads, so it gets a full reload instead, which lists it.
     */
    public static void reloadClientResources() {
        if (XxResourcePack.wasLeftOutOfLastList() && XxResourcePack.hasPackContent()) {
            DeferredResourceReload.request();
            return;
        }
        // A failed immediate reload is only remembered here; flushPendingIfReady retries it later.
        if (!reloadSoundManagerNow()) {
            pendingSoundReload = true;
        }
    }

    /** Flush a deferred {@link #reloadClientResources()} once the client sound manager is usable. */
    public static void flushPendingIfReady() {
        if (!pendingSoundReload) {
            return;
        }
        // On failure the flag stays set, so each later call tries again.
        if (reloadSoundManagerNow()) {
            pendingSoundReload = false;
        }
    }

    /**
     * Runs the reload by hand: prepare reads definitions from the client's resources and returns
     * an intermediate object, which apply then takes with the same resources and profiler. Returns
     * false when the client, its class_1144 or its class_3300 is null, when the manager has no
     * sounds yet, when either method can't be found, or when an invocation throws.
     */
    private static boolean reloadSoundManagerNow() {
        class_310 client = class_310.method_1551();
        if (client == null || client.method_1483() == null || client.method_1478() == null) {
            return false;
        }
        class_1144 soundManager = client.method_1483();
        // A null or empty sounds map is read as the sound system not being loaded yet, so the
        // reload is put off.
        if (!soundManagerReady(soundManager)) {
            return false;
        }
        try {
            Method prepare = prepareMethod();
            Method apply = applyMethod();
            if (prepare == null || apply == null) {
                return false;
            }
            class_3694 profiler = class_3694.field_16280;
            class_3300 resources = client.method_1478();
            // The object prepare returns is handed unchanged to apply.
            Object prepared = prepare.invoke(soundManager, resources, profiler);
            apply.invoke(soundManager, prepared, resources, profiler);
            return true;
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * The cast needs the accessor mixin applied to class_1144; otherwise it throws, and
     * reloadSoundManagerNow has no catch around this call.
     */
    private static boolean soundManagerReady(class_1144 soundManager) {
        Map<?, ?> sounds = ((SoundManagerSoundsAccessor) soundManager).x_x$getSounds();
        return sounds != null && !sounds.isEmpty();
    }

    /**
     * Finds the prepare step by signature, not by name: the first declared method of class_1144
     * that takes (class_3300, class_3695) and returns a value. setAccessible lets a private method
     * be invoked.
     */
    private static Method prepareMethod() {
        if (prepareSounds != null) {
            return prepareSounds;
        }
        for (Method method : class_1144.class.getDeclaredMethods()) {
            Class<?>[] params = method.getParameterTypes();
            if (params.length == 2
                    && params[0] == class_3300.class
                    && params[1] == class_3695.class
                    && method.getReturnType() != void.class) {
                method.setAccessible(true);
                prepareSounds = method;
                return method;
            }
        }
        return null;
    }

    /**
     * Finds the apply step: a void method of class_1144 with three parameters whose second and
     * third are class_3300 and class_3695. A match whose first parameter is a concrete type is
     * taken at once; one declared as Object is held as a fallback and used only when no other
     * match turns up.
     */
    private static Method applyMethod() {
        if (applySounds != null) {
            return applySounds;
        }
        Method fallback = null;
        for (Method method : class_1144.class.getDeclaredMethods()) {
            Class<?>[] params = method.getParameterTypes();
            if (params.length != 3
                    || params[1] != class_3300.class
                    || params[2] != class_3695.class
                    || method.getReturnType() != void.class) {
                continue;
            }
            if (params[0] != Object.class) {
                method.setAccessible(true);
                applySounds = method;
                return method;
            }
            fallback = method;
        }
        if (fallback != null) {
            fallback.setAccessible(true);
            applySounds = fallback;
        }
        // Null when neither kind matched, which reloadSoundManagerNow treats as not ready.
        return applySounds;
    }

    /**
     * Trims, lower-cases and removes spaces, so " Sound 1 " becomes "sound1". Anything other than
     * sound1 or sound2, including empty and "default", gives null, meaning vanilla.
     */
    private static String normalizePackId(String packId) {
        if (packId == null) {
            return null;
        }
        String id = packId.trim().toLowerCase().replace(" ", "");
        if (id.isEmpty() || "default".equals(id)) {
            return null;
        }
        if ("sound1".equals(id) || "sound2".equals(id)) {
            return id;
        }
        return null;
    }

    /**
     * Removes the active and per-pack sample folders and sounds.json; in the damage and player
     * attack folders only .ogg files go, and other files are left.
     */
    private static void clearOverrides() throws IOException {
        Files.deleteIfExists(soundsJsonPath());
        deleteDirectoryIfExists(activeSamplesDir());
        deleteDirectoryIfExists(XxResourcePack.getPackRoot().resolve("assets").resolve("x_x")
                .resolve("sounds").resolve("hitsound").resolve("sound1"));
        deleteDirectoryIfExists(XxResourcePack.getPackRoot().resolve("assets").resolve("x_x")
                .resolve("sounds").resolve("hitsound").resolve("sound2"));
        clearOggDir(XxResourcePack.getPackRoot().resolve("assets").resolve("minecraft")
                .resolve("sounds").resolve("damage"));
        clearOggDir(XxResourcePack.getPackRoot().resolve("assets").resolve("minecraft")
                .resolve("sounds").resolve("entity").resolve("player").resolve("attack"));
    }

    /**
     * Copies each bundled sample into both the active folder, which the x_x:hitsound/active/ names
     * in sounds.json refer to, and the minecraft damage folder. If no sample is found it returns
     * before writing sounds.json, leaving the two empty folders it created.
     */
    private static void installHurtPack(String packId) throws IOException {
        Path activeDir = activeSamplesDir();
        Files.createDirectories(activeDir);
        Path damageDir = XxResourcePack.getPackRoot().resolve("assets").resolve("minecraft")
                .resolve("sounds").resolve("damage");
        Files.createDirectories(damageDir);

        StringBuilder soundsList = new StringBuilder();
        boolean firstSample = true;
        for (String sample : SAMPLES) {
            String classpath = "/assets/x_x/sounds/hitsound/" + packId + "/" + sample + ".ogg";
            try (InputStream in = HitSoundsResources.class.getResourceAsStream(classpath)) {
                if (in == null) {
                    continue;
                }
                byte[] bytes = in.readAllBytes();
                Files.write(activeDir.resolve(sample + ".ogg"), bytes);
                Files.write(damageDir.resolve(sample + ".ogg"), bytes);
            }
            // Commas go only between entries; firstSample also records whether any sample was
            // copied.
            if (!firstSample) {
                soundsList.append(",\n");
            }
            firstSample = false;
            soundsList.append("      { \"name\": \"x_x:hitsound/active/").append(sample).append("\", \"volume\": 1.0 }");
        }
        // Still true means no sample was found, so no sounds.json is written.
        if (firstSample) {
            return;
        }

        // Built by hand; event and sample names are constants with no quotes or backslashes, so
        // nothing is escaped. With all three samples, each event gets entries such as { "name":
        // "x_x:hitsound/active/hit1", "volume": 1.0 }.
        StringBuilder json = new StringBuilder(256);
        json.append("{\n");
        for (int i = 0; i < HURT_EVENTS.length; i++) {
            if (i > 0) {
                json.append(",\n");
            }
            json.append("  \"").append(HURT_EVENTS[i]).append("\": {\n");
            json.append("    \"replace\": true,\n");
            json.append("    \"sounds\": [\n");
            json.append(soundsList);
            json.append("\n    ]\n");
            json.append("  }");
        }
        json.append("\n}\n");

        Path soundsJson = soundsJsonPath();
        // sounds.json sits in assets/minecraft, which may not exist yet.
        Files.createDirectories(soundsJson.getParent());
        Files.writeString(soundsJson, json.toString(), StandardCharsets.UTF_8);
    }

    private static Path soundsJsonPath() {
        return XxResourcePack.getPackRoot().resolve("assets").resolve("minecraft").resolve("sounds.json");
    }

    private static Path activeSamplesDir() {
        return XxResourcePack.getPackRoot().resolve("assets").resolve("x_x")
                .resolve("sounds").resolve("hitsound").resolve("active");
    }

    /**
     * Only direct children are listed, so .ogg files in subfolders stay; a missing folder returns
     * at once.
     */
    private static void clearOggDir(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) {
            return;
        }
        try (Stream<Path> stream = Files.list(dir)) {
            for (Path file : stream.toList()) {
                if (Files.isRegularFile(file) && file.getFileName().toString().endsWith(".ogg")) {
                    Files.deleteIfExists(file);
                }
            }
        }
    }

    /**
     * A failed single delete is ignored and the rest still run.
     */
    private static void deleteDirectoryIfExists(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) {
            return;
        }
        try (Stream<Path> walk = Files.walk(dir)) {
            // Deepest paths first, so every file and subfolder is deleted before its parent:
            // dir/a/b.ogg sorts before dir/a, which sorts before dir.
            walk.sorted((a, b) -> b.getNameCount() - a.getNameCount())
                    .forEach(path -> {
                        try {
                            Files.deleteIfExists(path);
                        } catch (IOException ignored) {
                        }
                    });
        }
    }
}
