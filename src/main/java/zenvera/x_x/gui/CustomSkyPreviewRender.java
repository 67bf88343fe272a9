/*
 * Draws a custom sky's preview image scaled into a GUI rectangle, or a plain fill with an outline
 * when the sky is "default", empty, null, or its image cannot be loaded. Loaded images are
 * registered as dynamic textures with the client's texture manager. Three static maps keyed by sky
 * id hold the texture id, a cache key and the image size. registerPreview reuses the texture while
 * the cache key matches and reloads it otherwise. invalidate removes all three entries and
 * releases the texture.
 */
package zenvera.x_x.gui;

import zenvera.x_x.util.CustomSkyResources;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_1060;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;

public final class CustomSkyPreviewRender {
    private static final Map<String, class_2960> PREVIEW_IDS = new HashMap<>();
    private static final Map<String, String> PREVIEW_KEYS = new HashMap<>();
    private static final Map<String, int[]> PREVIEW_DIMENSIONS = new HashMap<>();

    private CustomSkyPreviewRender() {
    }

    public static void drawPreview(
            class_332 context,
            String skyId,
            int x,
            int y,
            int width,
            int height,
            int surfaceColor,
            int outlineColor
    ) {
        if (skyId == null || skyId.isEmpty() || "default".equals(skyId)) {
            context.method_25294(x, y, x + width, y + height, surfaceColor);
            drawOutline(context, x, y, width, height, outlineColor);
            return;
        }

        class_2960 id = registerPreview(skyId);
        if (id == null) {
            context.method_25294(x, y, x + width, y + height, surfaceColor);
            drawOutline(context, x, y, width, height, outlineColor);
            return;
        }

        // Passing the image size as both the region and the texture size stretches the whole image
        // to width by height. The 1x1 fallback applies when no size is stored.
        int[] dims = PREVIEW_DIMENSIONS.get(skyId);
        if (dims != null) {
            context.method_25293(id, x, y, width, height, 0.0F, 0.0F, dims[0], dims[1], dims[0], dims[1]);
        } else {
            context.method_25293(id, x, y, width, height, 0.0F, 0.0F, 1, 1, 1, 1);
        }
        drawOutline(context, x, y, width, height, outlineColor);
    }

    public static void invalidate(String skyId) {
        if (skyId == null) {
            return;
        }

        // Removes all three entries together so the maps stay in step, then releases the texture
        // from the client's texture manager, ignoring any failure.
        class_2960 id = PREVIEW_IDS.remove(skyId);
        PREVIEW_KEYS.remove(skyId);
        PREVIEW_DIMENSIONS.remove(skyId);

        if (id != null) {
            class_310 client = class_310.method_1551();
            if (client != null) {
                try {
                    client.method_1531().method_4615(id);
                } catch (Exception ignored) {
                }
            }
        }
    }

    public static void invalidateAll() {
        // The keys are copied first because invalidate removes entries from PREVIEW_IDS, and
        // iterating the live key set while removing from it would throw
        // ConcurrentModificationException.
        for (String skyId : PREVIEW_IDS.keySet().toArray(new String[0])) {
            invalidate(skyId);
        }
    }

    private static void drawOutline(class_332 context, int x, int y, int width, int height, int color) {
        context.method_25294(x, y, x + width, y + 1, color);
        context.method_25294(x, y + height - 1, x + width, y + height, color);
        context.method_25294(x, y, x + 1, y + height, color);
        context.method_25294(x + width - 1, y, x + width, y + height, color);
    }

    private static class_2960 registerPreview(String skyId) {
        Path previewPath = CustomSkyResources.findPreviewImagePath(skyId);
        if (previewPath == null || !Files.isRegularFile(previewPath)) {
            return null;
        }

        // Path, modification time and size form the key, so a replaced file with a different time
        // or size is reloaded. If the attributes cannot be read, the key is just the path.
        String cacheKey = previewPath.toString();
        try {
            cacheKey += "|" + Files.getLastModifiedTime(previewPath).toMillis();
            cacheKey += "|" + Files.size(previewPath);
        } catch (Exception ignored) {
            // Fall back to path cache key.
        }

        if (cacheKey.equals(PREVIEW_KEYS.get(skyId))) {
            return PREVIEW_IDS.get(skyId);
        }

        // The stale texture is released before the new image is read, so a failed reload leaves no
        // cached entry, and the next draw tries again.
        invalidate(skyId);

        try {
            class_1011 image = CustomSkyResources.readNativeImage(previewPath);
            // Nothing is cached on failure, so each later draw retries the load.
            if (image == null) {
                return null;
            }

            // Characters outside [a-z0-9_-] become '_' so the id is a valid resource path; "Night
            // Sky" becomes "night_sky_" plus the hex hash of the sky id, so "night_sky" gets its own.
            String safe = skyId.toLowerCase().replaceAll("[^a-z0-9_\\-]", "_")
                    + "_" + Integer.toHexString(skyId.hashCode());
            class_2960 id = class_2960.method_43902("x_x", "custom_sky_preview/" + safe);
            class_1060 manager = class_310.method_1551().method_1531();
            manager.method_4616(id, new class_1043(image));

            PREVIEW_IDS.put(skyId, id);
            PREVIEW_KEYS.put(skyId, cacheKey);
            // The stored width and height let drawPreview map the full image into the target
            // rectangle.
            PREVIEW_DIMENSIONS.put(skyId, new int[]{image.method_4307(), image.method_4323()});
            return id;
        } catch (Exception ignored) {
            return null;
        }
    }

}
