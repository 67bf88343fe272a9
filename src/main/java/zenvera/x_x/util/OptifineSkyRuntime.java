/*
 * Loads overworld sky layers from resource packs into an immutable list and works out each layer's
 * brightness for a time of day. compileFromPacks merges files across packs by path, parses the
 * source and fade times, and swaps the volatile list in one write. getLayers reads that list, and
 * clearCompiledData empties it. Texture paths reuse OptifineCITRuntime.resolveRelative.
 */
package zenvera.x_x.util;

import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import net.minecraft.class_2960;
import net.minecraft.class_3262;
import net.minecraft.class_3264;
import net.minecraft.class_7367;

/**
 * OptiFine sky layers of the overworld: every top-level {@code .properties} file in
 * {@code assets/minecraft/optifine/sky/world0/} of the given packs. A file of a later pack
 * replaces one of the same name, as resources stack; different names add up. The keys read are
 * {@code source}, the four fade times, {@code blend} and {@code rotate}; WorldRendererSkyLayersMixin
 * draws the layers.
 */
public final class OptifineSkyRuntime {
    private static final String WORLD0 = "optifine/sky/world0";

    /**
     * The list is replaced whole and never edited, so a reader sees one compile's complete list.
     */
    private static volatile List<SkyLayer> layers = List.of();

    /**
     * One sky layer. Times are in ticks of the day (clock 6:00 is tick 0); a null fade time means
     * the layer shows all day. With rotate the layer turns with the sun.
     */
    public record SkyLayer(class_2960 source, String blend, boolean rotate, Integer startFadeIn, Integer endFadeIn,
                           Integer startFadeOut, Integer endFadeOut) {

        /** 0..1: fades in, holds, fades out, else 0. Equal start and end times make a step, not a ramp. */
        public float brightness(long timeOfDay) {
            // Without startFadeIn, endFadeIn and startFadeOut the layer is always fully bright;
            // endFadeOut is the only optional time.
            if (startFadeIn == null || endFadeIn == null || startFadeOut == null) return 1.0F;
            // Every time is measured forward from startFadeIn modulo one day, so windows that wrap
            // past tick 24000 work the same way.
            int r = since(startFadeIn, timeOfDay);
            int fadeIn = since(startFadeIn, endFadeIn);
            // Example: startFadeIn 0 and endFadeIn 1000 at time 500 give r 500 and brightness 0.5.
            if (r <= fadeIn) return fadeIn == 0 ? 1.0F : (float) r / fadeIn;
            int hold = since(startFadeIn, startFadeOut);
            if (r <= hold) return 1.0F;
            // Without endFadeOut, the fade-out lasts as long as the fade-in. Example: startFadeOut
            // 10000, endFadeOut 11000 and time 10500 give r 10500, hold 10000 and end 11000, so
            // brightness is 1 - 500/1000 = 0.5.
            int end = since(startFadeIn, endFadeOut != null ? endFadeOut : startFadeOut + fadeIn);
            // Past end and up to the next startFadeIn the layer is dark. When end equals hold, r
            // is already past hold, so this returns 0 without dividing by zero.
            return r < end ? 1.0F - (float) (r - hold) / (end - hold) : 0.0F;
        }

        private static int since(long from, long to) {
            // floorMod keeps the result in 0..23999 even when to comes before from; e.g.
            // since(23000, 1000) is 2000.
            return (int) Math.floorMod(to - from, 24000L);
        }
    }

    private OptifineSkyRuntime() {
    }

    public static void compileFromPacks(List<class_3262> packs) throws Exception {
        // Keyed by path and sorted, so layer order does not depend on the packs' listings.
        Map<String, SkyLayer> byName = new TreeMap<>();
        // Because packs are read in list order, a later pack's file replaces or removes an entry
        // with the same path.
        for (class_3262 pack : packs) {
            Map<String, class_7367<InputStream>> files = new TreeMap<>();
            pack.method_14408(class_3264.field_14188, "minecraft", WORLD0, (id, supplier) -> {
                // Example: optifine/sky/world0/sky1.properties has its last '/' at index 19, which
                // is WORLD0's length, so it is kept; optifine/sky/world0/night/x.properties is
                // not.
                String path = id.method_12832();
                // Only a top-level .properties counts; subfolders hold textures.
                if (path.endsWith(".properties") && path.lastIndexOf('/') == WORLD0.length()) files.put(path, supplier);
            });
            for (Map.Entry<String, class_7367<InputStream>> file : files.entrySet()) {
                Properties properties = new Properties();
                // A read error aborts the compile and leaves the previous layers published.
                try (InputStream in = file.getValue().get()) {
                    properties.load(in);
                }
                // "ns:path" as written, "~/x" under optifine/, any other path next to the properties file.
                String source = properties.getProperty("source", "").trim();
                // Example: "sky1.png" resolves to minecraft:optifine/sky/world0/sky1.png, and
                // "~/sky/a.png" to minecraft:optifine/sky/a.png. Unlike the CIT reader, this adds
                // no .png.
                int colon = source.indexOf(':');
                class_2960 texture = colon >= 0 ? class_2960.method_43902(source.substring(0, colon), source.substring(colon + 1))
                        : class_2960.method_43902("minecraft", source.startsWith("~/") ? "optifine/" + source.substring(2)
                        : OptifineCITRuntime.resolveRelative(WORLD0, source));
                // A file without a usable texture hides a same-named layer of a lower pack too.
                if (texture == null || source.isEmpty()) {
                    byName.remove(file.getKey());
                    continue;
                }
                // blend defaults to "add", and rotate stays on unless the value is exactly
                // "false".
                byName.put(file.getKey(), new SkyLayer(texture,
                        properties.getProperty("blend", "add").trim(),
                        !"false".equals(properties.getProperty("rotate", "true").trim()),
                        parseTime(properties.getProperty("startFadeIn")),
                        parseTime(properties.getProperty("endFadeIn")),
                        parseTime(properties.getProperty("startFadeOut")),
                        parseTime(properties.getProperty("endFadeOut"))));
            }
        }
        // The layers come out in path order, the TreeMap's key order.
        layers = List.copyOf(byName.values());
    }

    /** "H:MM" clock time to ticks of the day; null when absent. */
    private static Integer parseTime(String value) {
        if (value == null || value.isBlank()) return null;
        String[] parts = value.trim().split(":");
        // Text that is not a number, such as "6am", makes parseInt throw, which aborts the whole
        // compile.
        int minutes = Integer.parseInt(parts[0]) * 60 + (parts.length > 1 ? Integer.parseInt(parts[1]) : 0);
        // One hour is 1000 ticks, shifted so that 6:00 is 0. Example: "18:30" is 1110 minutes,
        // 1110*1000/60 = 18500, minus 6000 gives 12500; "0:00" gives floorMod(-6000) = 18000.
        return Math.floorMod(minutes * 1000 / 60 - 6000, 24000);
    }

    /** The compiled layers in path order, for the sky renderer. */
    public static List<SkyLayer> getLayers() {
        return layers;
    }

    public static void clearCompiledData() {
        layers = List.of();
    }
}
