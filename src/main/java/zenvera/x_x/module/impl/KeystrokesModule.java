/*
 * Draws a keystroke overlay: a W/A/S/D block, an optional LMB/RMB row that can show click rates,
 * and an optional space bar, with each key filled while held. onRender lays the keys out in
 * unscaled units from (0,0), applies the saved position and scale, and records the scaled screen
 * rectangle that getHudBounds returns for dragging. Each drawKey call first advances that key's
 * ripple state (keyWasPressed, pressAnimStarts, pressAnimCounts), which decides between a solid
 * fill and growing ovals. The static runtimeEnabled flag follows onEnable, onDisable and
 * setEnabledSilently, so isRuntimeEnabled can answer from static code.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.module.Category;
import zenvera.x_x.module.setting.BooleanSetting;
import zenvera.x_x.module.setting.ColorSetting;
import zenvera.x_x.module.setting.NumberSetting;
import zenvera.x_x.util.CpsTracker;
import zenvera.x_x.util.DraggableHudElement;
import zenvera.x_x.util.HudBounds;
import zenvera.x_x.util.OvalRenderer;

import java.awt.Color;
import java.util.Arrays;

import net.minecraft.class_156;
import net.minecraft.class_332;
import net.minecraft.class_3532;

public final class KeystrokesModule extends zenvera.x_x.module.Module implements DraggableHudElement {
    private static final int KEY_SIZE = 22;
    private static final int GAP = 2;
    /**
     * WIDTH = 22*3 + 2*2 = 70, and MOUSE_WIDTH = (70 - 2) / 2 = 34, so two mouse keys and one gap
     * span 34 + 2 + 34 = 70, the same as the movement rows.
     */
    private static final int WIDTH = KEY_SIZE * 3 + GAP * 2;
    private static final int MOUSE_WIDTH = (WIDTH - GAP) / 2;
    private static final int SPACE_HEIGHT = 12;
    private static final int ANIM_DURATION_BASE_MS = 900;
    /**
     * Caps how many overlapping ripples one key keeps; startPressAnimation drops the oldest when a
     * press arrives at the cap.
     */
    private static final int MAX_PRESS_ANIMS = 8;
    private static final float ANIM_START_SCALE = 0.18f;
    /**
     * √2 is the smallest factor at which an ellipse with the key's proportions reaches the key's
     * corners (x²/2 + y²/2 = 1 at the corner), so a ripple ends fully covering the key.
     */
    private static final float ANIM_COVER_SCALE = (float) Math.sqrt(2.0);

    /**
     * The X and Y visibility suppliers always return false, so the position is hidden from the
     * settings list and changes only through setHudPosition.
     */
    private final NumberSetting x = new NumberSetting("X", 6, 0, 10000, 0, () -> false);
    private final NumberSetting y = new NumberSetting("Y", 54, 0, 10000, 0, () -> false);
    private final NumberSetting scale = new NumberSetting("Scale", 100, 50, 200, 0);
    private final BooleanSetting showMouse = new BooleanSetting("Show Mouse Buttons", true);
    /**
     * The CPS option is offered only while mouse buttons are shown, since only mouse keys draw a
     * rate.
     */
    private final BooleanSetting showCps = new BooleanSetting("Show CPS", true, showMouse::getValue);
    private final BooleanSetting showSpace = new BooleanSetting("Show Space", true);
    private final ColorSetting backgroundColor = new ColorSetting("Background Color", new Color(0, 0, 0, 155));
    private final ColorSetting pressedColor = new ColorSetting("Pressed Color", new Color(255, 255, 255, 210));
    private final ColorSetting textColor = new ColorSetting("Text Color", Color.WHITE);
    private final ColorSetting pressedTextColor = new ColorSetting("Pressed Text Color", Color.BLACK);
    private final BooleanSetting textShadow = new BooleanSetting("Text Shadow", true);
    private final BooleanSetting outline = new BooleanSetting("Outline", false);
    private final ColorSetting outlineColor = new ColorSetting("Outline Color", new Color(255, 255, 255, 100), outline::getValue);
    private final BooleanSetting animation = new BooleanSetting("Animation", false);
    private final NumberSetting animationSpeed = new NumberSetting("Animation Speed", 5, 1, 10, 0, animation::getValue);

    /**
     * volatile, so a write from the enable hooks is visible to isRuntimeEnabled on any thread.
     */
    private static volatile boolean runtimeEnabled;
    private static KeystrokesModule instance;
    private final boolean[] keyWasPressed = new boolean[KeySlot.COUNT];
    /**
     * Per key slot, the start times of live ripples, oldest first; only the first
     * pressAnimCounts[slot] entries are meaningful.
     */
    private final long[][] pressAnimStarts = new long[KeySlot.COUNT][MAX_PRESS_ANIMS];
    private final int[] pressAnimCounts = new int[KeySlot.COUNT];
    private HudBounds bounds;
    /**
     * MIN_VALUE never matches a real count, so the first cpsLabel call always rebuilds the text.
     */
    private int cachedLeftCps = Integer.MIN_VALUE;
    private int cachedRightCps = Integer.MIN_VALUE;
    private String cachedLeftCpsText = "0 CPS";
    private String cachedRightCpsText = "0 CPS";

    public KeystrokesModule() {
        super("Keystrokes", Category.HUD, KEY_NONE);
        instance = this;
        collectSettings();
    }

    public static KeystrokesModule get() {
        return instance;
    }

    public static boolean isRuntimeEnabled() {
        // The flag is the fast path; otherwise it falls back to the instance's own enabled state,
        // and reports false before any instance exists.
        if (runtimeEnabled) return true;
        KeystrokesModule module = instance;
        return module != null && module.isEnabled();
    }

    @Override
    protected void onEnable() {
        runtimeEnabled = true;
    }

    @Override
    protected void onDisable() {
        runtimeEnabled = false;
        // Resets held state and ripples so a later enable starts with no ripples and no key
        // counted as already held.
        Arrays.fill(keyWasPressed, false);
        Arrays.fill(pressAnimCounts, 0);
    }

    @Override
    public void setEnabledSilently(boolean enabled) {
        super.setEnabledSilently(enabled);
        runtimeEnabled = enabled;
    }

    @Override
    public void onRender(class_332 context, float tickDelta) {
        if (!isHudElementVisible() || mc.field_1690.field_1842) {
            // Clearing bounds makes getHudBounds report no rectangle while nothing is drawn.
            bounds = null;
            return;
        }

        int drawX = x.getValueInt();
        int drawY = y.getValueInt();
        float renderScale = scale.getValueFloat() / 100.0f;
        int contentHeight = getContentHeight();

        // Everything up to the matching pop is drawn in unscaled units, translated to (drawX,
        // drawY) and scaled; at scale 150 a 22-unit key covers 33 screen pixels.
        context.method_51448().method_22903();
        context.method_51448().method_46416(drawX, drawY, 0);
        context.method_51448().method_22905(renderScale, renderScale, 1.0f);

        // W sits at x = 24, directly above S, with the row of A, S, D one KEY_SIZE + GAP lower.
        drawKey(context, KeySlot.W, KEY_SIZE + GAP, 0, KEY_SIZE, KEY_SIZE, "W", mc.field_1690.field_1894.method_1434(), false);

        int movementY = KEY_SIZE + GAP;
        drawKey(context, KeySlot.A, 0, movementY, KEY_SIZE, KEY_SIZE, "A", mc.field_1690.field_1913.method_1434(), false);
        drawKey(context, KeySlot.S, KEY_SIZE + GAP, movementY, KEY_SIZE, KEY_SIZE, "S", mc.field_1690.field_1881.method_1434(), false);
        // D starts at x = 48, so its right edge lands at 70, which equals WIDTH.
        drawKey(context, KeySlot.D, (KEY_SIZE + GAP) * 2, movementY, KEY_SIZE, KEY_SIZE, "D", mc.field_1690.field_1849.method_1434(), false);

        int nextY = movementY + KEY_SIZE;

        if (showMouse.getValue()) {
            nextY += GAP;
            drawKey(context, KeySlot.LMB, 0, nextY, MOUSE_WIDTH, KEY_SIZE, "LMB", mc.field_1690.field_1886.method_1434(), true);
            drawKey(context, KeySlot.RMB, MOUSE_WIDTH + GAP, nextY, MOUSE_WIDTH, KEY_SIZE, "RMB", mc.field_1690.field_1904.method_1434(), true);
            nextY += KEY_SIZE;
        }

        if (showSpace.getValue()) {
            nextY += GAP;
            drawKey(context, KeySlot.SPACE, 0, nextY, WIDTH, SPACE_HEIGHT, "", mc.field_1690.field_1903.method_1434(), false);
        }

        context.method_51448().method_22909();

        // Bounds are in screen units; with every row shown the content height is 84 (see
        // getContentHeight), so at scale 150 the rectangle is 105 by 126.
        bounds = new HudBounds(drawX, drawY, Math.round(WIDTH * renderScale), Math.round(contentHeight * renderScale));
    }

    private void drawKey(class_332 context, KeySlot slot, int keyX, int keyY, int width, int height, String label, boolean pressed, boolean mouseKey) {
        boolean animating = updateKeyAnimation(slot, pressed);
        // While any ripple is live the key keeps its background fill and the ovals paint over it;
        // the label colour still switches as soon as the key is held.
        boolean filled = pressed && !animating;
        int fillColor = filled ? pressedColor.getArgb() : backgroundColor.getArgb();
        int labelColor = pressed ? pressedTextColor.getArgb() : textColor.getArgb();

        context.method_25294(keyX, keyY, keyX + width, keyY + height, fillColor);
        if (animating) drawPressOval(context, slot, keyX, keyY, width, height);

        if (outline.getValue()) {
            context.method_49601(keyX, keyY, width, height, outlineColor.getArgb());
        }

        // Mouse keys with CPS draw two lines, the name 2 units from the top and the rate at 12,
        // instead of one centred label.
        if (mouseKey && showCps.getValue()) {
            drawCenteredText(context, label, keyX, keyY + 2, width, labelColor);
            drawCenteredText(context, cpsLabel(label), keyX, keyY + 12, width, labelColor);
        } else if (slot == KeySlot.SPACE) {
            drawSpaceLine(context, keyX, keyY, width, height, labelColor);
        } else {
            // Centres one line vertically using mc.field_1772.field_2000 as the text height;
            // integer division rounds an odd remainder down.
            int textY = keyY + (height - mc.field_1772.field_2000) / 2;
            drawCenteredText(context, label, keyX, textY, width, labelColor);
        }
    }

    /**
     * Any label other than "LMB" reads the right-button rate; the string is rebuilt only when the
     * count changes, so steady rates allocate nothing per frame.
     */
    private String cpsLabel(String mouseLabel) {
        if ("LMB".equals(mouseLabel)) {
            int cps = CpsTracker.getLeftCps();
            if (cps != cachedLeftCps) {
                cachedLeftCps = cps;
                cachedLeftCpsText = cps + " CPS";
            }
            return cachedLeftCpsText;
        } else {
            int cps = CpsTracker.getRightCps();
            if (cps != cachedRightCps) {
                cachedRightCps = cps;
                cachedRightCpsText = cps + " CPS";
            }
            return cachedRightCpsText;
        }
    }

    private void drawSpaceLine(class_332 context, int keyX, int keyY, int width, int height, int color) {
        // Two thirds of the key width with a floor of 16: the 70-wide space bar gets a 46-wide
        // line at x offset 12.
        int lineWidth = Math.max(16, width * 2 / 3);
        int lineHeight = 1;
        int lineX = keyX + (width - lineWidth) / 2;
        int lineY = keyY + (height - lineHeight) / 2;
        if (textShadow.getValue()) {
            // Quarter-brightness shadow, alpha kept
            int shadowColor = (color & 0xfcfcfc) >> 2 | (color & 0xff000000);
            context.method_25294(lineX + 1, lineY + 1, lineX + lineWidth + 1, lineY + lineHeight + 1, shadowColor);
        }
        context.method_25294(lineX, lineY, lineX + lineWidth, lineY + lineHeight, color);
    }

    private void drawCenteredText(class_332 context, String text, int keyX, int textY, int width, int color) {
        // If the text is wider than the key, the offset goes negative and the text overhangs both
        // edges equally.
        int textX = keyX + (width - mc.field_1772.method_1727(text)) / 2;
        context.method_51433(mc.field_1772, text, textX, textY, color, textShadow.getValue());
    }

    private int getContentHeight() {
        // Two movement rows plus one gap give 46; each optional row adds its height plus the gap
        // before it, matching onRender's nextY steps, so all rows give 46 + 24 + 14 = 84.
        int height = KEY_SIZE * 2 + GAP;
        if (showMouse.getValue()) height += KEY_SIZE + GAP;
        if (showSpace.getValue()) height += SPACE_HEIGHT + GAP;
        return height;
    }

    @Override
    public boolean isHudElementVisible() {
        // Requires the module enabled and both mc.field_1724 and mc.field_1687 non-null; onRender
        // also draws nothing otherwise.
        return isEnabled() && mc.field_1724 != null && mc.field_1687 != null;
    }

    @Override
    public HudBounds getHudBounds() {
        return bounds;
    }

    @Override
    public void setHudPosition(int x, int y) {
        // Only the settings change here; the new position takes effect and bounds follow at the
        // next onRender.
        this.x.setValue(x);
        this.y.setValue(y);
    }

    @Override
    public float getHudScalePercent() {
        return scale.getValueFloat();
    }

    @Override
    public void setHudScalePercent(float percent) {
        scale.setValue(percent);
    }

    /**
     * Returns true while the key has live ripples; a rising edge (pressed now, not pressed last
     * frame) starts one, then expired ones are pruned. With animation off it still records the
     * pressed state, so switching animation on while a key is held starts no ripple for that hold.
     */
    private boolean updateKeyAnimation(KeySlot slot, boolean pressed) {
        int index = slot.ordinal();
        if (!animation.getValue()) {
            keyWasPressed[index] = pressed;
            pressAnimCounts[index] = 0;
            return false;
        }
        if (pressed && !keyWasPressed[index]) startPressAnimation(index);
        keyWasPressed[index] = pressed;
        pruneFinishedAnimations(index);
        return pressAnimCounts[index] > 0;
    }

    private void startPressAnimation(int index) {
        int count = pressAnimCounts[index];
        if (count == MAX_PRESS_ANIMS) {
            // At the cap the oldest start time is shifted out, so a ninth press within one
            // duration replaces the oldest ripple.
            System.arraycopy(pressAnimStarts[index], 1, pressAnimStarts[index], 0, MAX_PRESS_ANIMS - 1);
            count = MAX_PRESS_ANIMS - 1;
        }
        // Stamped with the same clock that pruneFinishedAnimations and drawPressOval read, and
        // compared against a millisecond duration.
        pressAnimStarts[index][count] = class_156.method_658();
        pressAnimCounts[index] = count + 1;
    }

    private void pruneFinishedAnimations(int index) {
        int duration = getAnimDurationMs();
        long now = class_156.method_658();
        long[] starts = pressAnimStarts[index];
        int count = pressAnimCounts[index];
        int write = 0;
        // In-place compaction keeps surviving entries in their original oldest-first order.
        for (int i = 0; i < count; i++) {
            if (now - starts[i] < duration) {
                starts[write++] = starts[i];
            }
        }
        pressAnimCounts[index] = write;
    }

    private int getAnimDurationMs() {
        int speed = Math.max(1, animationSpeed.getValueInt());
        // 900 divided by the speed: speed 5 gives 180 ms, 1 gives 900 ms, 10 gives 90 ms; the 40
        // ms floor only matters for speeds above 22.
        return Math.max(40, ANIM_DURATION_BASE_MS / speed);
    }

    private void drawPressOval(class_332 context, KeySlot slot, int keyX, int keyY, int width, int height) {
        int index = slot.ordinal();
        int count = pressAnimCounts[index];
        long[] starts = pressAnimStarts[index];
        int duration = getAnimDurationMs();
        long now = class_156.method_658();
        int color = pressedColor.getArgb();

        for (int i = 0; i < count; i++) {
            // Elapsed fraction of the duration clamped to [0, 1], so a ripple pruned only on the
            // next frame never overshoots.
            float raw = class_3532.method_15363((float) (now - starts[i]) / duration, 0.0f, 1.0f);
            // Ease-out cubic
            float progress = 1.0f - (1.0f - raw) * (1.0f - raw) * (1.0f - raw);
            // Interpolates from 0.18 to √2 by progress; at 0.875 the scale is about 0.18 + 0.875 ×
            // 1.234 ≈ 1.26.
            float ovalScale = class_3532.method_16439(progress, ANIM_START_SCALE, ANIM_COVER_SCALE);
            // Centred on the key and clipped to the key rectangle, so a ripple larger than the key
            // never spills onto neighbours.
            OvalRenderer.drawClipped(context, keyX + width * 0.5f, keyY + height * 0.5f,
                    width * ovalScale, height * ovalScale,
                    keyX, keyY, keyX + width, keyY + height, color);
        }
    }

    private enum KeySlot {
        W, A, S, D, LMB, RMB, SPACE;
        /**
         * Sizes the per-key arrays; each slot's ordinal is its index into them.
         */
        private static final int COUNT = values().length;
    }
}
