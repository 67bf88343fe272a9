package zenvera.x_x.util;

/**
 * A HUD element's box: unscaled top-left and scaled size, in GUI pixels.
 */
public record HudBounds(int x, int y, int width, int height) {
}
