/*
 * Draws a 9×3 grid of the items stored in a hovered shulker box or chest item while the preview
 * key is held. tryRenderPreview is the entry point; renderIfPossible checks the key, classifies
 * the item, parses its stored items into cachedSlots and draws the grid near the cursor. The parse
 * is cached against the stack object and cleared when the key is released, the item is
 * unsupported, or the module is enabled or disabled.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.module.Category;
import zenvera.x_x.module.setting.KeyCodeSetting;
import zenvera.x_x.util.KeyHelper;

import net.minecraft.class_1747;
import net.minecraft.class_1799;
import net.minecraft.class_2248;
import net.minecraft.class_2281;
import net.minecraft.class_2480;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_332;
import net.minecraft.class_3675;

import org.lwjgl.glfw.GLFW;

public final class ShulkerPreviewModule extends zenvera.x_x.module.Module {
    private static final int SLOT_COUNT = 27;
    private static final int COLS = 9, ROWS = 3;
    private static final int SLOT_SIZE = 18, PAD = 3;
    /**
     * The box is 3*2 + 9*18 = 168 wide and 3*2 + 3*18 = 60 tall.
     */
    private static final int BOX_WIDTH = PAD * 2 + COLS * SLOT_SIZE;
    private static final int BOX_HEIGHT = PAD * 2 + ROWS * SLOT_SIZE;
    private static final int BG = 0xf00e0e10, BORDER = 0xff2c2c30;
    private static final int SLOT_BG = 0xff18181a, SLOT_BORDER = 0xff2a2a2e;

    private final KeyCodeSetting previewKey = new KeyCodeSetting("Preview Key", GLFW.GLFW_KEY_LEFT_SHIFT);
    /**
     * Slots without a parsed item hold the empty stack constant, filled by clearCache and
     * fillContents.
     */
    private final class_1799[] cachedSlots = new class_1799[SLOT_COUNT];
    private class_1799 cachedSource;
    private boolean cachedHasPreview;

    private static volatile boolean runtimeEnabled;
    private static ShulkerPreviewModule instance;

    public ShulkerPreviewModule() {
        super("ShulkerPreview", Category.ITEMS, KEY_NONE);
        instance = this;
        collectSettings();
        clearCache();
    }

    public static ShulkerPreviewModule get() {
        return instance;
    }

    public static boolean isRuntimeEnabled() {
        if (runtimeEnabled) return true;
        ShulkerPreviewModule module = instance;
        return module != null && module.isEnabled();
    }

    public static boolean tryRenderPreview(class_332 context, class_1799 stack, int mouseX, int mouseY) {
        ShulkerPreviewModule module = instance;
        // Reports false when no instance exists or it is disabled, as well as when nothing is
        // drawn.
        return module != null && module.isEnabled() && module.renderIfPossible(context, stack, mouseX, mouseY);
    }

    @Override
    protected void onEnable() {
        runtimeEnabled = true;
        clearCache();
    }

    @Override
    protected void onDisable() {
        runtimeEnabled = false;
        clearCache();
    }

    @Override
    public void setEnabledSilently(boolean enabled) {
        super.setEnabledSilently(enabled);
        runtimeEnabled = enabled;
    }

    private boolean renderIfPossible(class_332 context, class_1799 stack, int mouseX, int mouseY) {
        if (stack == null || stack.method_7960() || !isPreviewKeyHeld()) {
            clearCache();
            return false;
        }

        PreviewKind kind = classify(stack);
        if (kind == PreviewKind.NONE) {
            clearCache();
            return false;
        }

        // Compared by identity: the same object reuses the last parse, so changes made to that
        // object are not re-read, while a different object with equal contents is parsed again.
        if (cachedSource != stack) {
            cachedSource = stack;
            cachedHasPreview = fillContents(stack, kind);
        }

        // Only a chest with no parsed items reaches this false; a shulker always draws, even when
        // its grid is empty.
        if (!cachedHasPreview) return false;
        renderGrid(context, mouseX, mouseY);
        return true;
    }

    private boolean isPreviewKeyHeld() {
        int key = previewKey.getKey();
        // KEY_NONE, or no window, counts as not held.
        if (key == KEY_NONE || mc.method_22683() == null) return false;
        long window = mc.method_22683().method_4490();
        // Key codes that KeyHelper marks as mouse buttons are read through GLFW's mouse button
        // state; any other code is checked as a keyboard key on the same window.
        return KeyHelper.isMouse(key)
                ? GLFW.glfwGetMouseButton(window, KeyHelper.mouseButton(key)) == GLFW.GLFW_PRESS
                : class_3675.method_15987(window, key);
    }

    private static PreviewKind classify(class_1799 stack) {
        if (stack.method_7909() instanceof class_1747 blockItem) {
            class_2248 block = blockItem.method_7711();
            if (block instanceof class_2480) return PreviewKind.SHULKER;
            if (block instanceof class_2281) return PreviewKind.CHEST;
        }
        return PreviewKind.NONE;
    }

    private boolean fillContents(class_1799 stack, PreviewKind kind) {
        for (int i = 0; i < SLOT_COUNT; i++) cachedSlots[i] = class_1799.field_8037;
        boolean any = fillFromBlockEntityNbt(stack);
        // A shulker counts as previewable even when empty, while a chest needs at least one parsed
        // item.
        return kind != PreviewKind.CHEST || any;
    }

    private boolean fillFromBlockEntityNbt(class_1799 stack) {
        class_2487 nbt = stack.method_7969();
        // 10 and 9 are the NBT type ids for a compound and a list, so a tag of any other type
        // counts as absent.
        if (nbt == null || !nbt.method_10573("BlockEntityTag", 10)) return false;

        class_2487 blockEntity = nbt.method_10562("BlockEntityTag");
        if (!blockEntity.method_10573("Items", 9)) return false;

        class_2499 items = blockEntity.method_10554("Items", 10);
        boolean any = false;
        for (int i = 0, size = items.size(); i < size; i++) {
            class_2487 itemNbt = items.method_10602(i);
            // & 0xFF reads the slot byte as unsigned, so a stored -1 becomes 255 and is skipped; a
            // later entry with a repeated slot overwrites the earlier one.
            int slot = itemNbt.method_10571("Slot") & 0xFF;
            if (slot >= SLOT_COUNT) continue;
            class_1799 parsed = class_1799.method_7915(itemNbt);
            if (!parsed.method_7960()) {
                cachedSlots[slot] = parsed;
                any = true;
            }
        }
        return any;
    }

    private void renderGrid(class_332 context, int mouseX, int mouseY) {
        int screenW = context.method_51421();
        int screenH = context.method_51443();
        int boxX = mouseX + 12, boxY = mouseY - 16;

        // The box starts 12 right of and 16 above the cursor; if that passes the right margin it
        // flips left, e.g. screen width 320 and mouseX 200 give 212 + 168 > 316, so boxX = 200 -
        // 168 - 8 = 24. The bottom is then pulled in, and finally the left and top are held at 4.
        if (boxX + BOX_WIDTH > screenW - 4) boxX = mouseX - BOX_WIDTH - 8;
        if (boxY + BOX_HEIGHT > screenH - 4) boxY = screenH - BOX_HEIGHT - 4;
        if (boxX < 4) boxX = 4;
        if (boxY < 4) boxY = 4;

        context.method_51448().method_22903();
        // The z offset of 400 is applied to everything up to the matching pop, for the box, slots
        // and items.
        context.method_51448().method_46416(0, 0, 400);
        context.method_25294(boxX, boxY, boxX + BOX_WIDTH, boxY + BOX_HEIGHT, BG);
        context.method_49601(boxX, boxY, BOX_WIDTH, BOX_HEIGHT, BORDER);

        for (int i = 0; i < SLOT_COUNT; i++) {
            // Row-major layout: index 13 lands at column 4, row 1.
            int col = i % COLS;
            int row = i / COLS;
            int sx = boxX + PAD + col * SLOT_SIZE;
            int sy = boxY + PAD + row * SLOT_SIZE;

            // Cells are 17 units square within the 18-unit pitch, leaving a one-unit gap between
            // neighbours.
            context.method_25294(sx, sy, sx + SLOT_SIZE - 1, sy + SLOT_SIZE - 1, SLOT_BG);
            context.method_49601(sx, sy, SLOT_SIZE - 1, SLOT_SIZE - 1, SLOT_BORDER);

            class_1799 item = cachedSlots[i];
            if (item == null || item.method_7960()) continue;
            context.method_51427(item, sx + 1, sy + 1);
            context.method_51431(mc.field_1772, item, sx + 1, sy + 1);
        }

        context.method_51448().method_22909();
    }

    private void clearCache() {
        cachedSource = null;
        cachedHasPreview = false;
        for (int i = 0; i < SLOT_COUNT; i++) cachedSlots[i] = class_1799.field_8037;
    }

    private enum PreviewKind {
        NONE, SHULKER, CHEST
    }
}
