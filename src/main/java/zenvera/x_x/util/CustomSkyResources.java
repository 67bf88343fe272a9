/*
 * Turns a user-chosen sky variant into files under world0 inside the mod's resource pack. A
 * variant is a loose image, a .properties file or a folder in the config's sky_variants folder.
 * Callers list ids with getAllSkyIds and map an id to a path with resolveVariantPath. applySkyId
 * and apply first empty world0, then branch on folder, .properties or image; each branch writes
 * PNG copies and points properties sources at them. Success means world0 ends up with a top-level
 * .properties, and computeSkySignature builds a comparable string from paths, times and sizes.
 */
package zenvera.x_x.util;

import zenvera.x_x.config.ConfigManager;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileVisitOption;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import net.minecraft.class_1011;

/**
 * Manages a custom sky override inside the mod's resource pack.
 *
 * <p>Users drop images, .properties files or sky packs in the {@code sky_variants} folder; applying one
 * copies it into {@code assets/minecraft/optifine/sky/world0/} inside the resource pack, converting
 * JPEG textures to PNG.</p>
 */
public final class CustomSkyResources {

    /**
     * Target folder inside the pack root; clearing empties only this folder, and every copy step
     * writes only below it.
     */
    private static final String WORLD0_RELATIVE = "assets/minecraft/optifine/sky/world0";

    private static final String VARIANTS_SUBFOLDER = "sky_variants";

    /**
     * Base name for the properties of a single applied image, and the fallback of sanitizeBaseName
     * when given an empty name.
     */
    private static final String GENERATED_LAYER_NAME = "custom_sky";
    /**
     * One %s, filled with the texture file name. Fade-in ends at 0:00 and fade-out starts at
     * 23:59, so the layer spans the whole day, drawn with blend=replace.
     */
    private static final String GENERATED_PROPERTIES =
            """
                    source=%s
                    startFadeIn=0:00
                    endFadeIn=0:00
                    startFadeOut=23:59
                    endFadeOut=23:59
                    blend=replace
                    """;

    private CustomSkyResources() {
    }

    public static Path getPackRoot() {
        return XxResourcePack.getPackRoot();
    }

    public static Path getWorld0Dir() {
        return getPackRoot().resolve(WORLD0_RELATIVE);
    }

    public static Path getVariantsDir() {
        // Source folder the user fills; the apply steps only read from it and write nothing back.
        return ConfigManager.getConfigDir().resolve("custom_sky").resolve(VARIANTS_SUBFOLDER);
    }

    public static void ensureFolderExists() {
        // Failures are ignored here; later copy steps that hit a missing folder throw IOException,
        // which apply turns into false.
        try {
            Files.createDirectories(getVariantsDir());
            Files.createDirectories(getWorld0Dir());
            XxResourcePack.ensurePackExists();
        } catch (IOException ignored) {
        }
    }

    /** Sky ids: {@code "default"} plus every image / .properties / sky pack in {@code sky_variants}. */
    public static List<String> getAllSkyIds() {
        List<String> out = new ArrayList<>();
        // "default" is added first, so the list is never empty, even when the folder is missing or
        // cannot be listed.
        out.add("default");

        Path variants = getVariantsDir();
        if (!Files.isDirectory(variants)) return out;

        try (Stream<Path> entries = Files.list(variants)) {
            // Sorted by file name, case-sensitively: 'B.png', 'a.jpg' and a folder 'Cliffs' give
            // B, Cliffs, a.
            for (Path entry : entries.sorted(Comparator.comparing(p -> p.getFileName().toString())).toList()) {
                String name = entry.getFileName().toString();
                if (Files.isRegularFile(entry)) {
                    String lower = name.toLowerCase(Locale.ROOT);
                    if (isImageFile(lower)) {
                        // Only the last extension is cut: 'night.sky.png' gives 'night.sky'.
                        // sunset.png and sunset.properties both give 'sunset', so the id appears
                        // twice and resolves to the .png.
                        out.add(name.substring(0, name.lastIndexOf('.')));
                    } else if (lower.endsWith(".properties")) {
                        out.add(name.substring(0, name.length() - ".properties".length()));
                    }
                } else if (Files.isDirectory(entry) && directoryHasSkyFiles(entry)) {
                    out.add(name);
                }
            }
        } catch (IOException ignored) {
        }
        return out;
    }

    public static String getDisplayName(String skyId) {
        if (skyId == null || skyId.isEmpty() || "default".equals(skyId)) {
            return "Default (texture pack sky)";
        }
        // The suffix follows whatever resolveVariantPath finds first, so a folder named 'x' is
        // labelled as a folder even when x.properties also exists.
        Path resolved = resolveVariantPath(skyId);
        // An id with no matching file, for instance one deleted since listing, is shown as is.
        if (resolved == null) return skyId;
        if (Files.isDirectory(resolved)) return skyId + " (folder)";
        if (resolved.getFileName().toString().toLowerCase(Locale.ROOT).endsWith(".properties")) {
            return skyId + " (OptiFine)";
        }
        return skyId;
    }

    /** Preview texture for {@code skyId}, or null for default or when no image is found. */
    public static Path findPreviewImagePath(String skyId) {
        if (skyId == null || skyId.isEmpty() || "default".equals(skyId)) return null;

        Path resolved = resolveVariantPath(skyId);
        if (resolved == null) return null;

        try {
            if (Files.isRegularFile(resolved) && isImageFile(resolved.getFileName().toString().toLowerCase(Locale.ROOT))) {
                return resolved;
            }
            if (Files.isRegularFile(resolved) && resolved.getFileName().toString().toLowerCase(Locale.ROOT).endsWith(".properties")) {
                // Uses the texture named by the source entry, or else the first image found near
                // the properties file.
                return findTextureForProperties(resolved);
            }
            if (Files.isDirectory(resolved)) {
                // Picks the first image by file name within three levels of the folder.
                return findFirstImage(resolved);
            }
        } catch (IOException ignored) {
        }
        return null;
    }

    /** @return true when a custom sky was applied, false when cleared to default or nothing could be applied */
    public static boolean applySkyId(String skyId) {
        if (skyId == null || skyId.isBlank() || "default".equals(skyId)) {
            clearGeneratedSky();
            return false;
        }

        Path resolved = resolveVariantPath(skyId);
        // An id whose file has vanished still clears world0, so the previous sky is not left in
        // the pack.
        if (resolved == null) {
            clearGeneratedSky();
            return false;
        }
        // apply clears world0 again before copying, so no files from two variants mix.
        return apply(resolved.toString());
    }

    /**
     * Returns "default", "missing|" plus the id, or computeSignature's text; callers can compare
     * two results to notice edits on disk.
     */
    public static String computeSkySignature(String skyId) {
        if (skyId == null || skyId.isBlank() || "default".equals(skyId)) {
            return "default";
        }

        Path resolved = resolveVariantPath(skyId);
        if (resolved == null) {
            return "missing|" + skyId;
        }
        return computeSignature(resolved.toString());
    }

    /**
     * Lookup order: a folder named skyId, then skyId with .png, .jpg, .jpeg, then .properties, then
     * the same in upper case, as getAllSkyIds lists "Sunset.PNG" as "Sunset". The first existing
     * match wins.
     */
    public static Path resolveVariantPath(String skyId) {
        if (skyId == null || skyId.isBlank() || "default".equals(skyId)) return null;

        Path variants = getVariantsDir();
        Path directDir = variants.resolve(skyId);
        // The folder is checked first, so a folder 'x' shadows 'x.png'.
        if (Files.isDirectory(directDir)) return directDir;

        // Lower-case extensions come before upper-case ones, so where both exist 'sky.png' wins
        // over 'sky.PNG'.
        for (String ext : new String[]{".png", ".jpg", ".jpeg", ".properties", ".PNG", ".JPG", ".JPEG", ".PROPERTIES"}) {
            Path file = variants.resolve(skyId + ext);
            if (Files.isRegularFile(file)) return file;
        }
        return null;
    }

    private static Path findTextureForProperties(Path propertiesFile) throws IOException {
        // The source entry and the fallback search are both resolved against the folder holding
        // the properties file.
        Path sourceDir = propertiesFile.getParent();
        if (sourceDir == null) return null;

        Properties properties = new Properties();
        try (InputStream in = Files.newInputStream(propertiesFile)) {
            properties.load(in);
        }
        Object source = properties.get("source");
        if (source != null) {
            Path texture = resolveRelativePath(sourceDir, String.valueOf(source).trim());
            if (Files.isRegularFile(texture)) return texture;
        }
        // When the properties file sits directly in sky_variants, this searches the whole variants
        // folder.
        return findFirstImage(sourceDir);
    }

    private static Path findFirstImage(Path dir) throws IOException {
        // Depth 3 reaches dir/a/b/sky.png but not dir/a/b/c/sky.png. Ties are broken by file name
        // only: b/a.png wins over a/z.png.
        try (Stream<Path> files = Files.walk(dir, 3)) {
            return files
                    .filter(Files::isRegularFile)
                    .filter(p -> isImageFile(p.getFileName().toString().toLowerCase(Locale.ROOT)))
                    .sorted(Comparator.comparing(p -> p.getFileName().toString()))
                    .findFirst()
                    .orElse(null);
        }
    }

    public static void clearGeneratedSky() {
        // Deletes everything inside world0 but keeps the folder; an entry that fails to delete is
        // skipped and the rest continue.
        deleteDirectoryContents(getWorld0Dir());
    }

    /** @return true when sky content was written to the pack, false otherwise */
    public static boolean apply(String rawPath) {
        // Clearing runs unconditionally and first, so even a blank or bad path removes the
        // previous sky.
        clearGeneratedSky();
        // Recreates the folders in case world0 did not exist yet.
        ensureFolderExists();

        if (rawPath == null || rawPath.isBlank()) {
            return false;
        }

        Path input = Path.of(rawPath.trim());
        try {
            // Failures while making the path absolute count as nothing applied.
            input = input.toAbsolutePath().normalize();
        } catch (Exception e) {
            return false;
        }

        if (!Files.exists(input)) {
            return false;
        }

        try {
            // Folders are checked before file types; a folder named 'x.png' is applied as a
            // folder.
            if (Files.isDirectory(input)) {
                return applyDirectory(input);
            }

            String lower = input.getFileName().toString().toLowerCase(Locale.ROOT);
            if (lower.endsWith(".properties")) {
                return applyPropertiesFile(input);
            }
            if (isImageFile(lower)) {
                return applyImageFile(input);
            }
        } catch (IOException ignored) {
            return false;
        }

        // Existing files that are neither images nor .properties apply nothing, and world0 stays
        // empty.
        return false;
    }

    public static String computeSignature(String rawPath) {
        // Blank input gives an empty string, which is distinct from "default" and every "missing|"
        // value.
        if (rawPath == null || rawPath.isBlank()) return "";

        try {
            Path input = Path.of(rawPath.trim()).toAbsolutePath().normalize();
            if (!Files.exists(input)) return "missing|" + input;

            if (Files.isDirectory(input)) {
                return "dir|" + input + "|" + directorySignature(input);
            }

            // Example: a 2048-byte file last modified at 1000 ms gives
            // "file|/abs/sky.png|1000|2048".
            return "file|" + input + "|" + Files.getLastModifiedTime(input).toMillis() + "|" + Files.size(input);
        } catch (Exception ignored) {
            // Any exception gives "error|" plus the raw input.
            return "error|" + rawPath;
        }
    }

    private static boolean applyDirectory(Path dir) throws IOException {
        // A recognised world0-style layout is copied whole; success still depends on a top-level
        // .properties reaching world0.
        Path world0 = findWorld0Directory(dir);
        if (world0 != null) {
            copyDirectory(world0, getWorld0Dir());
            return hasSkyContent();
        }

        // Otherwise only regular files directly in dir are used, in name order, and subfolders are
        // skipped.
        boolean copied = false;
        try (Stream<Path> entries = Files.list(dir)) {
            for (Path entry : entries.sorted(Comparator.comparing(p -> p.getFileName().toString())).toList()) {
                if (!Files.isRegularFile(entry)) continue;

                String name = entry.getFileName().toString().toLowerCase(Locale.ROOT);
                if (name.endsWith(".properties")) {
                    // Each .properties also copies every image in dir, so with several properties
                    // files the images are written several times.
                    copyPropertiesBundle(entry);
                    copied = true;
                } else if (isImageFile(name)) {
                    // Each loose image becomes its own layer: 'Sunset Sky.JPG' is lowered to
                    // 'sunset sky.jpg' and becomes sunset_sky.png plus sunset_sky.properties.
                    String base = sanitizeBaseName(name);
                    copyImageAsPng(entry, base);
                    writeLayerProperties(base + ".png", base);
                    copied = true;
                }
            }
        }
        return copied && hasSkyContent();
    }

    private static boolean applyPropertiesFile(Path propertiesFile) throws IOException {
        copyPropertiesBundle(propertiesFile);
        return hasSkyContent();
    }

    private static boolean applyImageFile(Path imageFile) throws IOException {
        // 'My Sky.jpeg' becomes my_sky.png, and custom_sky.properties points to it.
        String baseName = sanitizeBaseName(imageFile.getFileName().toString());
        String textureName = baseName + ".png";
        copyImageAsPng(imageFile, baseName);
        writeGeneratedProperties(textureName);
        return hasSkyContent();
    }

    private static void copyPropertiesBundle(Path propertiesFile) throws IOException {
        Path targetDir = getWorld0Dir();
        Files.createDirectories(targetDir);

        Path sourceDir = propertiesFile.getParent();
        // Without a parent folder no textures are copied; only the rewritten properties file is
        // written.
        if (sourceDir != null) {
            Properties properties = new Properties();
            try (InputStream in = Files.newInputStream(propertiesFile)) {
                properties.load(in);
            }

            Object source = properties.get("source");
            if (source != null) {
                Path texture = resolveRelativePath(sourceDir, String.valueOf(source).trim());
                // The texture lands directly in world0 under its own name with a .png extension,
                // so a source in a subfolder is flattened: 'textures/sky.jpg' is written as
                // world0/sky.png.
                if (texture != null && Files.isRegularFile(texture)) {
                    copyOrConvertToPng(texture, targetDir.resolve(pngFileName(texture.getFileName().toString())));
                }
            }

            // Every other image directly in the same folder is copied too, so a .properties file
            // lying straight in sky_variants pulls in all the loose images there.
            try (Stream<Path> files = Files.list(sourceDir)) {
                for (Path file : files.toList()) {
                    if (Files.isRegularFile(file) && !file.equals(propertiesFile)) {
                        String name = file.getFileName().toString().toLowerCase(Locale.ROOT);
                        if (isImageFile(name)) {
                            copyOrConvertToPng(file, targetDir.resolve(pngFileName(file.getFileName().toString())));
                        }
                    }
                }
            }
        }

        // The copy keeps the original file name; JPEG source values are rewritten to .png to match
        // the converted copies.
        Files.writeString(
                targetDir.resolve(propertiesFile.getFileName()),
                rewriteSkyPropertiesSources(Files.readString(propertiesFile, StandardCharsets.UTF_8)),
                StandardCharsets.UTF_8
        );
    }

    private static void writeLayerProperties(String textureFileName, String layerName) throws IOException {
        Files.writeString(
                getWorld0Dir().resolve(layerName + ".properties"),
                GENERATED_PROPERTIES.formatted(textureFileName)
        );
    }

    /** Writes the properties for a single applied image under the generated layer name. */
    private static void writeGeneratedProperties(String textureFileName) throws IOException {
        writeLayerProperties(textureFileName, GENERATED_LAYER_NAME);
    }

    private static void copyImageAsPng(Path source, String baseName) throws IOException {
        // The output name is always baseName plus .png, whatever the source format.
        Path output = getWorld0Dir().resolve(baseName + ".png");
        copyOrConvertToPng(source, output);
    }

    /** PNGs are read directly, anything else (or a failed PNG read) goes through ImageIO; callers close the result. */
    public static class_1011 readNativeImage(Path path) throws IOException {
        // Returns null for a null path or a path that is not a regular file.
        if (path == null || !Files.isRegularFile(path)) return null;

        String name = path.getFileName().toString().toLowerCase(Locale.ROOT);
        if (name.endsWith(".png")) {
            try (InputStream in = Files.newInputStream(path)) {
                class_1011 image = class_1011.method_4309(in);
                // A non-null result returns at once; an exception or a null result falls through
                // to ImageIO.
                if (image != null) return image;
            } catch (Exception ignored) {
            }
        }
        return nativeImageFromImageIo(path);
    }

    private static void copyOrConvertToPng(Path source, Path outputPng) throws IOException {
        // Creates the parent folders so a nested destination from copyDirectory can be written.
        Files.createDirectories(outputPng.getParent());

        String name = source.getFileName().toString().toLowerCase(Locale.ROOT);
        if (name.endsWith(".png")) {
            try (InputStream in = Files.newInputStream(source)) {
                class_1011 image = class_1011.method_4309(in);
                if (image != null) {
                    // Copies that method_4309 can decode are handed to method_4314 with the output
                    // path, then closed, and ImageIO is skipped.
                    image.method_4314(outputPng);
                    image.close();
                    return;
                }
            } catch (Exception ignored) {
            }
        }

        // ImageIO.read returns null when no reader handles the file; that becomes an IOException,
        // which apply reports as false.
        BufferedImage buffered = ImageIO.read(source.toFile());
        if (buffered == null) {
            throw new IOException("Could not decode image: " + source);
        }
        // JPEGs, and PNGs the first decoder refused, are written as ARGB PNGs.
        ImageIO.write(ensureArgb(buffered), "png", outputPng.toFile());
    }

    /** Decodes with ImageIO and round-trips through PNG bytes into a native image. */
    private static class_1011 nativeImageFromImageIo(Path path) throws IOException {
        BufferedImage buffered = ImageIO.read(path.toFile());
        if (buffered == null) return null;

        // Re-encoding to PNG bytes in memory means method_4309 is the only decoder call, the same
        // one used for PNG files.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(ensureArgb(buffered), "png", bytes);
        return class_1011.method_4309(new ByteArrayInputStream(bytes.toByteArray()));
    }

    private static BufferedImage ensureArgb(BufferedImage source) {
        // An image that is already TYPE_INT_ARGB is returned as is; any other, such as a
        // three-byte BGR JPEG, is drawn onto a new ARGB image of the same size.
        if (source.getType() == BufferedImage.TYPE_INT_ARGB) {
            return source;
        }
        BufferedImage argb = new BufferedImage(source.getWidth(), source.getHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = argb.createGraphics();
        graphics.drawImage(source, 0, 0, null);
        graphics.dispose();
        return argb;
    }

    private static Path findWorld0Directory(Path dir) throws IOException {
        // First match wins. The folder itself is taken only with a .properties at its top, as world0
        // needs; the others whenever they hold sky files within three levels.
        Path normalized = dir.toAbsolutePath().normalize();
        // Example: for a folder 'Pack' holding
        // assets/minecraft/optifine/sky/world0/sky1.properties and nothing at its top level, the
        // third candidate matches.
        Path[] candidates = {
                normalized,
                normalized.resolve("world0"),
                normalized.resolve(WORLD0_RELATIVE),
                normalized.resolve("assets/minecraft/mcpatcher/sky/world0"),
                normalized.resolve("optifine/sky/world0"),
                normalized.resolve("mcpatcher/sky/world0"),
        };

        for (Path candidate : candidates) {
            // The == test compares references, so it is true only for the first array element.
            if (candidate == normalized ? hasTopLevelProperties(candidate)
                    : Files.isDirectory(candidate) && directoryHasSkyFiles(candidate)) {
                return candidate;
            }
        }
        return null;
    }

    private static boolean directoryHasSkyFiles(Path dir) throws IOException {
        // Same depth rule as findFirstImage: files up to three path elements below dir count.
        try (Stream<Path> files = Files.walk(dir, 3)) {
            return files.anyMatch(p -> {
                if (!Files.isRegularFile(p)) return false;
                String name = p.getFileName().toString().toLowerCase(Locale.ROOT);
                return name.endsWith(".properties") || isImageFile(name);
            });
        }
    }

    private static void copyDirectory(Path source, Path target) throws IOException {
        Files.createDirectories(target);
        // Keeps relative subfolders and copies only .properties, image and .mcmeta files; other
        // files are skipped.
        Files.walkFileTree(source, new SimpleFileVisitor<>() {
            @Override
            public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
                String name = file.getFileName().toString().toLowerCase(Locale.ROOT);
                if (!name.endsWith(".properties") && !isImageFile(name) && !name.endsWith(".mcmeta")) {
                    return FileVisitResult.CONTINUE;
                }

                Path relative = source.relativize(file);
                Path destination = target.resolve(relative);
                if (isJpegFileName(name)) {
                    // JPEGs are stored under a .png name so that the rewritten source lines point
                    // at them.
                    destination = destination.resolveSibling(pngFileName(file.getFileName().toString()));
                }
                Files.createDirectories(destination.getParent());

                if (name.endsWith(".properties")) {
                    Files.writeString(
                            destination,
                            rewriteSkyPropertiesSources(Files.readString(file, StandardCharsets.UTF_8)),
                            StandardCharsets.UTF_8
                    );
                } else if (isImageFile(name)) {
                    copyOrConvertToPng(file, destination);
                } else {
                    // Reaches only .mcmeta files, which are copied byte for byte, overwriting any
                    // existing copy.
                    Files.copy(file, destination, StandardCopyOption.REPLACE_EXISTING);
                }
                return FileVisitResult.CONTINUE;
            }
        });
    }

    /** Resolve OptiFine relative source paths; when the literal path is missing, try its stem with .png, .jpg and .jpeg. */
    private static Path resolveRelativePath(Path baseDir, String raw) {
        // Backslashes become slashes and a leading slash is dropped, so '/sky/a.jpg' resolves as
        // 'sky/a.jpg' under baseDir.
        String source = raw.replace('\\', '/');
        if (source.startsWith("/")) source = source.substring(1);

        Path asWritten = safeResolve(baseDir, source);
        if (asWritten != null && Files.isRegularFile(asWritten)) return asWritten;

        // If 'sky.jpg' is missing, sky.png, sky.jpg and sky.jpeg are tried in turn.
        String stem = stripImageExtension(source);
        for (String ext : new String[]{".png", ".jpg", ".jpeg"}) {
            Path candidate = safeResolve(baseDir, stem + ext);
            if (candidate != null && Files.isRegularFile(candidate)) return candidate;
        }
        // May return a path that does not exist, or null; copyPropertiesBundle checks before
        // copying.
        return asWritten;
    }

    private static Path safeResolve(Path baseDir, String relative) {
        Path resolved = baseDir.resolve(relative).normalize();
        // A path that normalizes outside baseDir, such as '../other/sky.png', keeps only its last
        // element and becomes baseDir/sky.png. Two checks cover both relative and absolute forms
        // of baseDir.
        if (!resolved.startsWith(baseDir.toAbsolutePath().normalize()) && !resolved.startsWith(baseDir)) {
            return baseDir.resolve(Path.of(relative).getFileName());
        }
        return resolved;
    }

    /** OptiFine sky properties: point JPG sources at the .png we ship instead. */
    private static String rewriteSkyPropertiesSources(String text) {
        // The -1 limit keeps trailing empty strings, so a final newline survives the rejoin.
        String[] lines = text.split("\n", -1);
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i];
            String trimmed = line.trim();
            // Any line whose trimmed text starts with 'source', in any case, is rewritten, and
            // only after the first '='. Spaces around the value are dropped, and '#source' comment
            // lines are left alone.
            if (trimmed.toLowerCase(Locale.ROOT).startsWith("source")) {
                int eq = line.indexOf('=');
                if (eq >= 0) {
                    line = line.substring(0, eq + 1) + toPngSourceValue(line.substring(eq + 1).trim());
                }
            }
            if (i > 0) out.append('\n');
            out.append(line);
        }
        return out.toString();
    }

    private static String toPngSourceValue(String value) {
        String v = value.replace('\\', '/');
        String lower = v.toLowerCase(Locale.ROOT);
        // 'sky/night.JPG' becomes 'sky/night.png'. Backslashes are normalized only when the value
        // is rewritten; any other value comes back unchanged.
        if (lower.endsWith(".jpg")) return v.substring(0, v.length() - 4) + ".png";
        if (lower.endsWith(".jpeg")) return v.substring(0, v.length() - 5) + ".png";
        return value;
    }

    private static String pngFileName(String fileName) {
        // Names that are not images just gain .png: 'a.gif' becomes 'a.gif.png'.
        return stripImageExtension(fileName) + ".png";
    }

    private static String stripImageExtension(String fileName) {
        String lower = fileName.toLowerCase(Locale.ROOT);
        // .jpeg is checked before the four-character extensions, so 'a.jpeg' becomes 'a'.
        if (lower.endsWith(".jpeg")) return fileName.substring(0, fileName.length() - 5);
        if (lower.endsWith(".jpg") || lower.endsWith(".png")) return fileName.substring(0, fileName.length() - 4);
        return fileName;
    }

    private static boolean isJpegFileName(String fileName) {
        // Matches only lower-case names, as its caller lowercases first.
        return fileName.endsWith(".jpg") || fileName.endsWith(".jpeg");
    }

    private static boolean hasSkyContent() {
        // Only a .properties file at the top of world0 counts; images alone or nested properties
        // do not.
        return hasTopLevelProperties(getWorld0Dir());
    }

    private static boolean hasTopLevelProperties(Path world0) {
        if (!Files.isDirectory(world0)) return false;

        try (Stream<Path> files = Files.list(world0)) {
            return files.anyMatch(p -> {
                if (!Files.isRegularFile(p)) return false;
                String name = p.getFileName().toString().toLowerCase(Locale.ROOT);
                return name.endsWith(".properties");
            });
        } catch (IOException ignored) {
            return false;
        }
    }

    private static boolean isImageFile(String fileName) {
        // Case-sensitive; every caller passes a lowercased name.
        return fileName.endsWith(".png") || fileName.endsWith(".jpg") || fileName.endsWith(".jpeg");
    }

    private static String sanitizeBaseName(String fileName) {
        int dot = fileName.lastIndexOf('.');
        // A leading dot keeps the whole name: '.hidden.png' gives '_hidden_png'.
        String base = dot > 0 ? fileName.substring(0, dot) : fileName;
        // 'Night-Sky v2.PNG' becomes 'night-sky_v2'.
        base = base.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9_\\-]", "_");
        if (base.isEmpty()) return GENERATED_LAYER_NAME;
        return base;
    }

    private static String directorySignature(Path dir) throws IOException {
        long[] aggregate = {0L, 0L};
        Files.walkFileTree(dir, EnumSet.noneOf(FileVisitOption.class), 4, new SimpleFileVisitor<>() {
            @Override
            public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) {
                // XOR makes the result independent of visit order. Example: files modified at 5
                // and 3 ms with sizes 10 and 20 give "6|30".
                aggregate[0] ^= attrs.lastModifiedTime().toMillis();
                aggregate[1] += attrs.size();
                return FileVisitResult.CONTINUE;
            }
        });
        return aggregate[0] + "|" + aggregate[1];
    }

    private static void deleteDirectoryContents(Path dir) {
        if (!Files.isDirectory(dir)) return;
        // Removes the children but keeps dir itself, so world0 stays in place.
        try (Stream<Path> entries = Files.list(dir)) {
            for (Path entry : entries.toList()) {
                deleteRecursively(entry);
            }
        } catch (IOException ignored) {
        }
    }

    private static void deleteRecursively(Path path) {
        try {
            // Children go first, because a folder must be empty before deleteIfExists can remove
            // it.
            if (Files.isDirectory(path)) {
                try (Stream<Path> children = Files.list(path)) {
                    for (Path child : children.toList()) {
                        deleteRecursively(child);
                    }
                }
            }
            Files.deleteIfExists(path);
        } catch (IOException ignored) {
        }
    }

    public static void reloadClientResources() {
        // Outside a defer batch this calls flushNow at once; inside one, the reload waits for
        // endDeferAndFlush.
        DeferredResourceReload.request();
    }
}
