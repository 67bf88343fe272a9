/*
 * Draws a filled ellipse as a stack of rectangles one unit high, trimming both the range of rows
 * and each row's ends to a clip rectangle.
 */
package zenvera.x_x.util;

import net.minecraft.class_332;

public final class OvalRenderer {
    private OvalRenderer() {
    }

    /**
     * Fills an ellipse of full size width x height about (centerX, centerY), one 1-unit row at a
     * time, through the context's current pose. Rows and their ends are clipped to the clip
     * rectangle, given in the same local units. Rows never overlap, so the alpha blends once.
     */
    public static void drawClipped(class_332 context, float centerX, float centerY, float width, float height,
                                   int clipLeft, int clipTop, int clipRight, int clipBottom, int argb) {
        if (width <= 0.0f || height <= 0.0f) return;
        float radiusX = width * 0.5f;
        float radiusY = height * 0.5f;
        // The rows span the ellipse's bounding box widened to whole units and cut to the clip
        // range; bottom is exclusive.
        int top = Math.max(clipTop, (int) Math.floor(centerY - radiusY));
        int bottom = Math.min(clipBottom, (int) Math.ceil(centerY + radiusY));
        for (int row = top; row < bottom; row++) {
            // The row's half-width is taken at its middle.
            float dy = (row + 0.5f - centerY) / radiusY;
            // A row whose middle lies on or outside the ellipse is skipped, which also keeps the
            // square root's argument positive.
            if (dy * dy >= 1.0f) continue;
            float halfWidth = radiusX * (float) Math.sqrt(1.0f - dy * dy);
            // Both ends round to whole units, and a row left empty by clipping or rounding draws
            // nothing.
            int left = Math.max(clipLeft, Math.round(centerX - halfWidth));
            int right = Math.min(clipRight, Math.round(centerX + halfWidth));
            if (left < right) {
                context.method_25294(left, row, right, row + 1, argb);
            }
        }
    }
}
