/*
 * Lists the module's tracked items in a panel and edits each item's seconds or label in place. The
 * panel has an add-held-item row and three toggle rows above a scrolling list. render draws rows
 * and entries, and handleClick and handleScroll hit-test with the same HEADER, ROW, ENTRY_H and x
 * offsets, so the two must change together. The fields editingIndex, editingField, draft and
 * draftSelected hold the edit state: beginEdit starts an edit, handleKey and handleChar change the
 * draft, commitEdit writes it to the module and cancelEdit drops it. Almost every click other than
 * a click on the field being edited commits the open edit first.
 */
package zenvera.x_x.gui;

import zenvera.x_x.module.impl.CooldownDisplayModule;

import java.util.List;
import java.util.Locale;

import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3532;

import org.lwjgl.glfw.GLFW;

/**
 * Manager panel for CooldownDisplay (item tracker HUDs). Layout:
 *
 *   [+ Add Held Item]
 *   [Background]                              toggle
 *   [Outline]                                 toggle
 *   [Text Shadow]                             toggle
 *   ────────────────────────────────────
 *   * <item>  <name> [NBT|Item] [<secs>s] [x]    (38px per entry)
 *     Icon [x]  Text [<label>]
 *
 * Click the seconds value (or the label, while the icon is hidden) to edit it, type, then
 * Enter to commit or Esc to discard. The panel grows with tracked items and the clickable
 * list scrolls when it hits the max height. Right-click the seconds slot to nudge by -0.5s.
 */
final class CooldownDisplayPanel {
    static final int WIDTH = 250;

    private static final int HEADER = 30;
    private static final int PAD = 8;
    private static final int ROW = 18;
    // Two lines per entry: [icon][name][mode][seconds][x], then [Icon][toggle][Text][label].
    private static final int ENTRY_H = 38;
    private static final int LINE_H = 18;
    /**
     * Caps the list area in computeHeight. For example, 6 items need 228 px but the list gets 190,
     * and render then sets maxScrollY to 38.
     */
    private static final int MAX_LIST_HEIGHT = 190;

    private static final int MAX_SECONDS_CHARS = 10;
    private static final int MAX_LABEL_CHARS = 24;
    private static final int SECONDS_FIELD_W = 40;

    private static final int EDIT_NONE = 0;
    private static final int EDIT_SECONDS = 1;
    private static final int EDIT_LABEL = 2;

    /**
     * Scroll offset of the list in pixels. maxScrollY is only recomputed in render, so
     * handleScroll clamps against the value from the last frame.
     */
    private int scrollY;
    private int maxScrollY;

    private String status = "";
    private long statusUntilMs;

    // The one entry field currently being edited.
    private int editingIndex = -1;
    private int editingField = EDIT_NONE;
    private String draft = "";
    /**
     * When true, the whole draft counts as selected: the next accepted character or Backspace
     * replaces it instead of appending or deleting one character.
     */
    private boolean draftSelected;

    /**
     * Drops any open edit without saving, and resets scroll and the status message.
     */
    void onOpen() {
        cancelEdit();
        scrollY = 0;
        status = "";
        statusUntilMs = 0L;
    }

    /**
     * Commits rather than discards, so text typed just before closing still reaches the module.
     */
    void onClose(CooldownDisplayModule module) {
        commitEdit(module);
        status = "";
    }

    boolean isEditingText() {
        return editingField != EDIT_NONE;
    }

    /**
     * Even an empty list reserves one entry height for the placeholder line. With 0 items that
     * gives 30 + 72 + 4 + 38 + 8 = 152.
     */
    int computeHeight(CooldownDisplayModule module) {
        int count = module.getTrackedItems().size();
        int listH = Math.min(MAX_LIST_HEIGHT, Math.max(ENTRY_H, count * ENTRY_H));
        return HEADER + ROW * 4 + 4 + listH + PAD;
    }

    void render(class_332 ctx, class_327 tr, CooldownDisplayModule module,
                int px, int py, int panelH, int mx, int my,
                int text, int dim, int sep, int accent) {
        int y = py + HEADER;
        drawRow(ctx, tr, px, y, "+ Add Held Item", isRowHovered(mx, my, px, y), accent, dim); y += ROW;
        drawRow(ctx, tr, px, y, "Background", isRowHovered(mx, my, px, y), text, dim);
        drawCheckbox(ctx, px + WIDTH - 22, y + 5, module.isBackground()); y += ROW;
        drawRow(ctx, tr, px, y, "Outline", isRowHovered(mx, my, px, y), text, dim);
        drawCheckbox(ctx, px + WIDTH - 22, y + 5, module.isOutline()); y += ROW;
        drawRow(ctx, tr, px, y, "Text Shadow", isRowHovered(mx, my, px, y), text, dim);
        drawCheckbox(ctx, px + WIDTH - 22, y + 5, module.isTextShadow()); y += ROW;

        // The 1 px separator plus the 4 px gap match the y += ROW + 4 step in handleClick.
        ctx.method_25294(px + 10, y, px + WIDTH - 10, y + 1, sep); y += 4;

        if (!status.isEmpty() && System.currentTimeMillis() < statusUntilMs) {
            ctx.method_51439(tr, class_2561.method_43470(status), px + 10, y - 2, accent, false);
        }

        List<CooldownDisplayModule.TrackedItem> items = module.getTrackedItems();
        int listTop = y;
        int listBottom = py + panelH - PAD;
        int visibleH = Math.max(0, listBottom - listTop);
        int totalH = Math.max(ENTRY_H, items.size() * ENTRY_H);
        // Re-clamping every frame keeps scrollY in range after items are removed or the panel
        // height changes.
        maxScrollY = Math.max(0, totalH - visibleH);
        scrollY = class_3532.method_15340(scrollY, 0, maxScrollY);

        // Clips drawing to the list rectangle so scrolled entries do not paint over the toggle
        // rows. The clip is popped after the entries are drawn.
        ctx.method_44379(px, listTop, px + WIDTH, listBottom);
        int scrolledTop = listTop - scrollY;
        if (items.isEmpty()) {
            ctx.method_51439(tr, class_2561.method_43470("No items \u2014 hold one and add"), px + 10, scrolledTop + 4, dim, false);
        } else {
            for (int i = 0; i < items.size(); i++) {
                renderEntry(ctx, tr, items.get(i), i, px, scrolledTop + i * ENTRY_H, mx, my, text, dim, accent);
            }
        }
        ctx.method_44380();
    }

    /**
     * Returns false when the click lands outside the panel or outside the list's entries, and true
     * when it is consumed. For example, with scrollY 0 a click at listTop + 50 gives index 1 and
     * local 12, which falls on that entry's first line.
     */
    boolean handleClick(CooldownDisplayModule module, double mx, double my, int button,
                        int px, int py, int panelH) {
        if (!isInside(mx, my, px, py, WIDTH, panelH)) {
            commitEdit(module);
            return false;
        }

        int y = py + HEADER;
        if (isRowHovered(mx, my, px, y) && button == 0) {
            commitEdit(module); flash(module.tryAddHeldItem()); return true;
        }
        y += ROW;
        if (isRowHovered(mx, my, px, y) && button == 0) {
            commitEdit(module); module.setBackground(!module.isBackground()); return true;
        }
        y += ROW;
        if (isRowHovered(mx, my, px, y) && button == 0) {
            commitEdit(module); module.setOutline(!module.isOutline()); return true;
        }
        y += ROW;
        if (isRowHovered(mx, my, px, y) && button == 0) {
            commitEdit(module); module.setTextShadow(!module.isTextShadow()); return true;
        }
        y += ROW + 4;

        List<CooldownDisplayModule.TrackedItem> items = module.getTrackedItems();
        int listTop = y;
        // Integer division truncates toward zero, so a click in the 4 px gap above listTop still
        // yields index 0. The explicit my < listTop test below rejects it.
        int index = ((int) my - listTop + scrollY) / ENTRY_H;
        if (my < listTop || my >= py + panelH - PAD || index < 0 || index >= items.size()) {
            commitEdit(module);
            return false;
        }

        CooldownDisplayModule.TrackedItem item = items.get(index);
        int entryY = listTop - scrollY + index * ENTRY_H;
        int local = (int) my - entryY;
        int secFieldX = secondsFieldX(px);
        int remX = px + WIDTH - 22;
        // With WIDTH 250 these are px+184 for the seconds field, px+228 for the remove column and
        // px+148 for the mode toggle.
        int modeX = secFieldX - 36;

        if (local < LINE_H) {
            if (mx >= remX && button == 0) {
                commitEdit(module); module.removeTracked(index); return true;
            }
            if (mx >= secFieldX && mx < remX) {
                // Right-click nudges the value down by 0.5. Any other button opens the seconds
                // field for typing.
                if (button == 1) { commitEdit(module); module.adjustSeconds(index, -0.5D); return true; }
                // Clicking the field already being edited only reselects the draft, so typed text
                // is kept.
                if (editingIndex == index && editingField == EDIT_SECONDS) { draftSelected = true; return true; }
                commitEdit(module);
                beginEdit(index, EDIT_SECONDS, formatDraft(item.seconds));
                return true;
            }
            if (mx >= modeX && mx < secFieldX) {
                if (button == 0) { commitEdit(module); module.toggleExactNbt(index); return true; }
                // A non-left click on the mode label commits the open edit but does not toggle the
                // mode.
                commitEdit(module); return true;
            }
            commitEdit(module);
            return true;
        }

        // On the second line, non-left buttons are consumed without committing, so an open edit
        // stays open.
        if (button != 0) return true;

        // The icon toggle's hit area runs from px+8 to px+52 and covers both the "Icon" label and
        // its checkbox at px+38.
        int iconHitRight = px + PAD + 44;
        if (mx >= px + PAD && mx < iconHitRight) {
            commitEdit(module); module.toggleShowIcon(index); return true;
        }

        if (!item.showIcon && mx >= labelFieldX(px) && mx < px + WIDTH - 10) {
            if (editingIndex == index && editingField == EDIT_LABEL) { draftSelected = true; return true; }
            commitEdit(module);
            // A blank label starts from the display name, which is what the field shows when not
            // editing.
            String start = (item.label == null || item.label.isBlank())
                    ? CooldownDisplayModule.displayName(item) : item.label;
            beginEdit(index, EDIT_LABEL, start);
            return true;
        }

        commitEdit(module);
        return true;
    }

    /**
     * Scrolling is disabled while a field is being edited, and one wheel notch moves 14 px. It
     * returns true only when scrollY actually changed, so a scroll at either limit is not
     * consumed.
     */
    boolean handleScroll(double mx, double my, double verticalAmount, int px, int py, int panelH) {
        if (isEditingText() || !isInside(mx, my, px, py, WIDTH, panelH)) return false;
        int before = scrollY;
        scrollY = class_3532.method_15340(scrollY - (int) (verticalAmount * 14.0D), 0, maxScrollY);
        return scrollY != before;
    }

    /**
     * While editing, every key is consumed, including keys that do nothing, so none of them reach
     * other handlers.
     */
    boolean handleKey(int keyCode, CooldownDisplayModule module) {
        if (!isEditingText()) return false;
        if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) { // Enter / numpad Enter -> commit
            commitEdit(module);
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) { // Esc -> discard
            cancelEdit();
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_BACKSPACE) { // Backspace
            if (draftSelected) {
                draft = "";
                draftSelected = false;
            } else if (!draft.isEmpty()) {
                draft = draft.substring(0, draft.length() - 1);
            }
            return true;
        }
        return true;
    }

    /**
     * The seconds field accepts only digits and a single dot, with a comma treated as a dot. The
     * label field accepts any printable character except DEL. While editing, rejected characters
     * are still consumed.
     */
    boolean handleChar(char c) {
        if (!isEditingText()) return false;
        if (editingField == EDIT_SECONDS) {
            if (c == ',') c = '.';
            boolean digit = c >= '0' && c <= '9';
            boolean dot = c == '.';
            if (!digit && !dot) return true;
            // The selection is cleared only after the character passes validation, so a rejected
            // key leaves the selected draft in place. Typing '.' over a selected "2.5" gives ".".
            if (draftSelected) { draft = ""; draftSelected = false; }
            if (dot && draft.indexOf('.') >= 0) return true;
            if (draft.length() >= MAX_SECONDS_CHARS) return true;
            draft = draft + c;
            return true;
        }
        if (c < 32 || c == 127) return true;
        if (draftSelected) { draft = ""; draftSelected = false; }
        if (draft.length() >= MAX_LABEL_CHARS) return true;
        draft = draft + c;
        return true;
    }

    private void renderEntry(class_332 ctx, class_327 tr, CooldownDisplayModule.TrackedItem item, int i,
                             int px, int y, int mx, int my, int text, int dim, int accent) {
        boolean hovered = mx >= px + 6 && mx < px + WIDTH - 6 && my >= y && my < y + ENTRY_H;
        if (hovered) ctx.method_25294(px + 6, y, px + WIDTH - 6, y + ENTRY_H, 0x22FFFFFF);

        class_1799 icon = CooldownDisplayModule.iconFor(item);
        if (!icon.method_7960()) ctx.method_51427(icon, px + 10, y + 1);
        // Names are cut to 12 characters, so a 14-character name is shown as its first 10
        // characters plus "..".
        String name = truncate(CooldownDisplayModule.nameFor(item), 12);
        ctx.method_51439(tr, class_2561.method_43470(name), px + 30, y + 4, hovered ? text : dim, false);

        String mode = item.exactNbt ? "NBT" : "Item";
        ctx.method_51439(tr, class_2561.method_43470(mode), px + WIDTH - 106, y + 4, accent, false);

        int secFieldX = secondsFieldX(px);
        boolean editingSec = editingIndex == i && editingField == EDIT_SECONDS;
        ctx.method_49601(secFieldX, y + 1, SECONDS_FIELD_W, 15, editingSec ? accent : 0xFF2C2C30);
        if (editingSec && draftSelected) {
            ctx.method_25294(secFieldX + 1, y + 2, secFieldX + SECONDS_FIELD_W - 1, y + LINE_H - 3, 0x55F0A7B8);
        }
        // The trailing underscore acts as a cursor. It is hidden while the draft is selected, when
        // the translucent fill marks the selection instead.
        String secondsVal = editingSec ? draft + (draftSelected ? "" : "_") : formatSeconds(item.seconds);
        ctx.method_51439(tr, class_2561.method_43470(secondsVal), secFieldX + 3, y + 4, text, false);

        ctx.method_51439(tr, class_2561.method_43470("x"), px + WIDTH - 18, y + 4, 0xFFFF6B6B, false);

        int row2 = y + LINE_H;
        ctx.method_51439(tr, class_2561.method_43470("Icon"), px + 10, row2 + 4, dim, false);
        drawCheckbox(ctx, px + 38, row2 + 5, item.showIcon);

        // The label field is only drawn when the icon is hidden, matching the !item.showIcon test
        // in handleClick.
        if (!item.showIcon) {
            ctx.method_51439(tr, class_2561.method_43470("Text"), px + 54, row2 + 4, dim, false);
            int fieldX = labelFieldX(px);
            int fieldW = px + WIDTH - 10 - fieldX;
            boolean editingLabel = editingIndex == i && editingField == EDIT_LABEL;
            ctx.method_49601(fieldX, row2 + 1, fieldW, 15, editingLabel ? accent : 0xFF2C2C30);
            if (editingLabel && draftSelected) {
                ctx.method_25294(fieldX + 1, row2 + 2, fieldX + fieldW - 1, row2 + LINE_H - 3, 0x55F0A7B8);
            }
            String shown;
            if (editingLabel) {
                shown = draft + (draftSelected ? "" : "_");
            } else if (item.label != null && !item.label.isBlank()) {
                shown = truncate(item.label, 16);
            } else {
                shown = truncate(CooldownDisplayModule.displayName(item), 16);
            }
            ctx.method_51439(tr, class_2561.method_43470(shown), fieldX + 3, row2 + 4, text, false);
        }
    }

    private void beginEdit(int index, int field, String prefill) {
        editingIndex = index;
        editingField = field;
        draft = prefill == null ? "" : prefill;
        draftSelected = true;
    }

    /**
     * The edit state is cleared before the module is called, so no edit stays open even if the
     * value is rejected. Empty or "." seconds are dropped, and unparsable text is ignored. "2."
     * parses as 2.0. Label drafts are passed as they are, even when empty, and the index is the
     * list position recorded when the edit began.
     */
    private void commitEdit(CooldownDisplayModule module) {
        if (!isEditingText()) return;
        int index = editingIndex;
        int field = editingField;
        String value = draft;
        cancelEdit();
        if (field == EDIT_SECONDS) {
            value = value.trim().replace(',', '.');
            if (value.isEmpty() || value.equals(".")) return;
            try {
                module.setSeconds(index, Double.parseDouble(value));
            } catch (NumberFormatException ignored) {
            }
        } else {
            module.setLabel(index, value);
        }
    }

    private void cancelEdit() {
        editingIndex = -1;
        editingField = EDIT_NONE;
        draft = "";
        draftSelected = false;
    }

    /**
     * The message stays visible for 1500 ms from now, checked against the clock in render.
     */
    private void flash(String message) {
        status = message;
        statusUntilMs = System.currentTimeMillis() + 1500L;
    }

    private static int secondsFieldX(int px) {
        return px + WIDTH - 22 - SECONDS_FIELD_W - 4;
    }

    private static int labelFieldX(int px) {
        return px + PAD + 72;
    }

    private static String formatSeconds(double seconds) {
        return formatDraft(seconds) + "s";
    }

    /**
     * Whole numbers print without decimals and others with one decimal, so 3.0 gives "3" and 1.5
     * gives "1.5". Locale.ROOT keeps '.' as the separator, which the seconds field and
     * Double.parseDouble accept back.
     */
    private static String formatDraft(double seconds) {
        if (seconds == Math.rint(seconds)) {
            return String.format(Locale.ROOT, "%.0f", seconds);
        }
        return String.format(Locale.ROOT, "%.1f", seconds);
    }

    private static void drawRow(class_332 ctx, class_327 tr, int px, int y, String label,
                                boolean hovered, int activeText, int dimText) {
        if (hovered) ctx.method_25294(px + 6, y, px + WIDTH - 6, y + ROW, 0x22FFFFFF);
        ctx.method_51439(tr, class_2561.method_43470(label), px + 10, y + 4, hovered ? activeText : dimText, false);
    }

    private static void drawCheckbox(class_332 ctx, int x, int y, boolean on) {
        ctx.method_49601(x, y, 8, 8, 0xFF3A3A40);
        if (on) ctx.method_25294(x + 2, y + 2, x + 6, y + 6, 0xFFF0A7B8);
    }

    private static boolean isRowHovered(double mx, double my, int px, int y) {
        return mx >= px + 6 && mx < px + WIDTH - 6 && my >= y && my < y + ROW;
    }

    private static boolean isInside(double mx, double my, int x, int y, int w, int h) {
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    /**
     * The result is at most max characters long: max - 2 characters plus "..". Math.max guards
     * against a max below 2.
     */
    private static String truncate(String s, int max) {
        return s.length() <= max ? s : s.substring(0, Math.max(0, max - 2)) + "..";
    }
}
