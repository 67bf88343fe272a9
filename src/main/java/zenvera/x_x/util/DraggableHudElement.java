/*
 * Declares what the click GUI needs to drag and resize a HUD element: visibility, last-frame
 * bounds, a settable top-left position and a percent scale, such as 150 for 1.5x.
 */
package zenvera.x_x.util;

/**
 * A HUD element the click GUI can drag and scale. Bounds are those drawn in the last frame, in GUI
 * pixels, or null while nothing is drawn.
 */
public interface DraggableHudElement {
    boolean isHudElementVisible();

    HudBounds getHudBounds();

    /**
     * Moves the element so its bounds start at (x, y).
     */
    void setHudPosition(int x, int y);

    /**
     * Scale as a percent, so 100 is 1x.
     */
    float getHudScalePercent();

    void setHudScalePercent(float scalePercent);
}
