/*
 * Draws and handles input for the crosshair settings side panel. In its pick and edit views it
 * also draws a larger main-window area, for choosing a saved design or for painting one on a 15×15
 * grid. A View value selects between the settings list, the saved-design picker and the grid
 * editor, and most render and input methods branch on it first. Row positions are never stored:
 * render and handleClick each walk the same sequence of y offsets, and sizeSliderY and
 * thicknessSliderY recompute those offsets for scrolling, so all of them must change together.
 * Painting goes into a draft design that saveDraft writes through CustomCrosshairs and then
 * selects on the module, while the picker loads, selects and deletes saved ids.
 */
package zenvera.x_x.gui;

import zenvera.x_x.config.ConfigManager;
import zenvera.x_x.module.impl.CrosshairModule;
import zenvera.x_x.module.setting.ColorSetting;
import zenvera.x_x.module.setting.NumberSetting;
import zenvera.x_x.util.CustomCrosshairs;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import org.lwjgl.glfw.GLFW;

/**
 * Crosshair side panel plus grid editor overlay.
 *
 * <p>The editor layout is recomputed from the current window size on every
 * render and click, so hit-testing always matches what is drawn.</p>
 */
final class CrosshairPanel {

    /**
     * WIDTH is the side-panel width. Every row hit box, hover band and slider track is derived
     * from it.
     */
    static final int WIDTH              = 200;
    static final int EDIT_WINDOW_WIDTH  = 280;
    static final int EDIT_WINDOW_HEIGHT = 340;
    static final int PICK_WINDOW_WIDTH  = 250;
    static final int PICK_WINDOW_HEIGHT = 210;

    /**
     * Picker cell geometry: a 36px preview inside a 56×54 cell, with cells 6px apart. pickColumns,
     * renderPickList and handlePickClick all share these values.
     */
    private static final int PICK_PREVIEW = 36;
    private static final int PICK_CELL_W  = 56;
    private static final int PICK_CELL_H  = 54;
    private static final int PICK_GAP     = 6;

    /**
     * Side-panel vertical metrics: rows start HEADER px below the panel top, plain rows are ROW
     * tall, sliders are SLIDER_ROW tall, and the top preview box is PREVIEW px square.
     */
    private static final int HEADER      = 30;
    private static final int PAD         = 8;
    private static final int ROW         = 18;
    private static final int SLIDER_ROW  = 22;
    private static final int FIELD_H     = 22;
    private static final int PREVIEW     = 45;

    /** Max on-screen px per grid cell. */
    private static final int CELL_MAX = 16;
    /**
     * GRID is the number of editor cells per side, so GRID / 2 = 7 is the centre cell. MAX_NAME
     * caps typed names in handleChar. TOP_PAD and BOTTOM_BAR reserve space above the grid and for
     * the name/save bar in editLayout.
     */
    private static final int GRID = 15;
    private static final int MAX_NAME = 24;
    private static final int LIST_ROW = 20;
    private static final int TOP_PAD = 28;
    private static final int BOTTOM_BAR = 52;

    private static final int SURFACE   = 0xFF18181A;
    private static final int GRID_LINE = 0xFF2A2A2E;

    /** Editor geometry: grid origin, cell size and the name field / save button. */
    private record EditLayout(int gx, int gy, int cell, int gridPx, int fieldX, int fieldY, int fieldW, int saveX,
            int saveW) {}

    /**
     * Paint colours offered in the editor, all fully opaque. Both renderEditSide and
     * handleEditSideClick lay the swatches out in index order.
     */
    private static final int[] PALETTE = {
            0xFFFFFFFF, 0xFFFF5555, 0xFF55FF55, 0xFF55FFFF,
            0xFFFFFF55, 0xFFFF55FF, 0xFFAAAAAA, 0xFF000000
    };
    /**
     * Swatches are drawn COLOR_SWATCH + 6 = 16px square.
     */
    private static final int COLOR_SWATCH = 10;

    /**
     * MAIN is the settings list. PICK and EDIT additionally take over the main window (see
     * isOccupyingMainWindow).
     */
    private enum View { MAIN, PICK, EDIT }

    /**
     * These fields persist across frames. onOpen resets all of them; onClose resets only the view
     * and interaction state, keeping draftName, status and scroll.
     */
    private View   view        = View.MAIN;
    private String draftName   = "";
    private boolean editingName;
    private String status      = "";
    /**
     * ARGB colour used for left-button painting. Right-button erase writes 0 instead.
     */
    private int    paintColor  = 0xFFFFFFFF;
    /**
     * Non-null only while in the EDIT view. paintAt and handleMainWindowDrag do nothing while it
     * is null.
     */
    private CustomCrosshairs.Design draft;
    /**
     * scrollY is the picker's pixel offset, kept within 0..maxScrollY. maxScrollY is recomputed on
     * each picker render from the row count, so scrolling uses the bound from the latest frame.
     */
    private int    scrollY;
    private int    maxScrollY;
    /**
     * Snapshot of saved ids, replaced by refreshList. Picker rendering and click hit-testing index
     * the same list, so cell positions agree between them.
     */
    private List<String> savedIds = List.of();

    /** Mouse button that last started painting in the editor, or -1. */
    private int  paintButton = -1;

    private enum DragSlider { NONE, SIZE, THICKNESS }
    /**
     * Records which main-view slider the left button is dragging. handleClick sets it,
     * handlePanelDrag and render follow it, and clearSizeDrag and clearPaintDrag reset it.
     */
    private DragSlider draggingSlider = DragSlider.NONE;

    /** Colour setting awaiting a ColourPopup request on the main screen. */
    private ColorSetting pendingColorPopup = null;

    /**
     * Returns fully to the main view with white paint and no draft. It then ensures the designs
     * folder exists before listing it, so the picker starts from what is on disk.
     */
    void onOpen() {
        view        = View.MAIN;
        draftName   = "";
        editingName = false;
        status      = "";
        scrollY     = 0;
        paintButton = -1;
        draggingSlider = DragSlider.NONE;
        pendingColorPopup = null;
        paintColor  = 0xFFFFFFFF;
        draft       = null;
        CustomCrosshairs.ensureFolderExists();
        refreshList();
    }

    void onClose(CrosshairModule module) {
        editingName = false;
        view = View.MAIN;
        draft = null;
        paintButton = -1;
        draggingSlider = DragSlider.NONE;
        pendingColorPopup = null;
    }

    /**
     * True in the picker and the editor, which also draw into the main window through
     * renderMainWindow.
     */
    boolean isOccupyingMainWindow() {
        return view == View.PICK || view == View.EDIT;
    }

    boolean isEditView() {
        return view == View.EDIT;
    }

    /**
     * While true, handleKey and handleChar report keyboard input as handled and route it to the
     * name field.
     */
    boolean isEditingText() {
        return editingName;
    }

    /**
     * Computes the side-panel height for the current view by counting the rows render draws. There
     * are 5 fixed rows, then 2 or 3 outline/colour rows for a loaded custom design or 1
     * NoAnimation row otherwise, plus one slider (two with outline). Example: vanilla gives
     * 30+45+18+6*18+22+8 = 231; a custom design with outline gives 30+45+18+8*18+2*22+8 = 289.
     */
    int computeHeight(CrosshairModule module) {
        if (view == View.EDIT) {
            return 120;
        }
        if (view == View.PICK) {
            return HEADER + ROW + PAD;
        }
        boolean custom = hasSelectedDesign(module);
        int rows = 5;                               // design, draw, select, vanilla, center
        if (custom) {
            rows += 2;                             // outline + crosshair colour
            if (module.isOutlineEnabled()) {
                rows += 1;
            }
        } else {
            rows += 1;                             // no-animation
        }
        int sliders = 1 + (custom && module.isOutlineEnabled() ? 1 : 0);
        return HEADER + PREVIEW + ROW + rows * ROW + sliders * SLIDER_ROW + PAD;
    }

    /** Returns the pending colour setting for ColourPopup and clears it, or null. */
    ColorSetting consumePendingColorPopup() {
        // One-shot handoff: reading the value also clears it, so each colour-row click requests
        // the popup once.
        ColorSetting pending = pendingColorPopup;
        pendingColorPopup = null;
        return pending;
    }

    /**
     * In the main view, draws from top to bottom: the active design preview, its name, five
     * action/toggle rows, the custom-only or vanilla-only rows, and the Size slider. An active
     * slider drag is applied here every frame from the mouse x, so the value follows the cursor
     * between drag events. This y sequence must match handleClick, computeHeight and the two
     * *SliderY helpers.
     */
    void render(class_332 context, class_327 tr, CrosshairModule module,
                int panelX, int panelY, int panelHeight,
                int mouseX, int mouseY,
                int textActive, int textInactive, int separator, int accent) {
        if (view == View.EDIT) {
            renderEditSide(context, tr, panelX, panelY, mouseX, mouseY, textActive, textInactive, accent);
            return;
        }
        if (view == View.PICK) {
            drawRow(context, tr, panelX, panelY + HEADER, "Back",
                    hover(mouseX, mouseY, panelX, panelY + HEADER), textActive);
            return;
        }

        module.refreshDesignModes();
        int y = panelY + HEADER;
        // The preview is centred horizontally: (200 - 45) / 2 = 77px from the panel's left edge.
        drawPreview(context, module.getActiveDesign(), panelX + (WIDTH - PREVIEW) / 2, y, PREVIEW, module, true);
        y += PREVIEW + 4;
        String designName = module.getDesignSetting().getMode();
        // Width is measured on the same truncated text that is drawn. The max with PAD keeps a
        // name wider than the panel from starting left of the padding.
        int nw = tr.method_1727(truncate(designName, 22));
        context.method_51439(tr, class_2561.method_43470(truncate(designName, 22)),
                panelX + Math.max(PAD, (WIDTH - nw) / 2), y, textInactive, false);
        y += 16;

        drawRow(context, tr, panelX, y, "Design: " + truncate(designName, 14),
                hover(mouseX, mouseY, panelX, y), textActive);
        y += ROW;
        drawRow(context, tr, panelX, y, "Draw crosshair",
                hover(mouseX, mouseY, panelX, y), textActive);
        y += ROW;
        drawRow(context, tr, panelX, y, "Select saved",
                hover(mouseX, mouseY, panelX, y), textActive);
        y += ROW;
        drawRow(context, tr, panelX, y, "Use vanilla",
                hover(mouseX, mouseY, panelX, y), textActive);
        y += ROW;
        drawToggle(context, tr, panelX, y, "Center", module.isCenterEnabled(),
                hover(mouseX, mouseY, panelX, y), textActive, textInactive);
        y += ROW;

        // Rows after Center depend on whether the selected id loads as a design: outline and
        // colour rows for a custom design, the NoAnimation toggle for vanilla.
        boolean custom = hasSelectedDesign(module);
        if (custom) {
            drawToggle(context, tr, panelX, y, "Outline", module.isOutlineEnabled(),
                    hover(mouseX, mouseY, panelX, y), textActive, textInactive);
            y += ROW;
            if (module.isOutlineEnabled()) {
                if (draggingSlider == DragSlider.THICKNESS) {
                    // The track runs from panelX+10 to panelX+190, the same span handleClick and
                    // handlePanelDrag use, so the drawn fill lines up with the pointer.
                    updateNumberFromMouse(module.getOutlineThicknessSetting(), mouseX, panelX + 10, WIDTH - 20);
                }
                drawNumberSlider(context, tr, panelX + 10, y, WIDTH - 20, "Thickness",
                        String.valueOf(module.getOutlineThickness()), false,
                        module.getOutlineThickness(), 1, 5, "", accent, textInactive);
                y += SLIDER_ROW;
                drawColorRow(context, tr, panelX, y, "Outline Colour",
                        module.getOutlineColourArgb(), hover(mouseX, mouseY, panelX, y), textActive, textInactive);
                y += ROW;
            }
            drawColorRow(context, tr, panelX, y, "Colour",
                    module.getColourArgb(), hover(mouseX, mouseY, panelX, y), textActive, textInactive);
            y += ROW;
        } else {
            drawToggle(context, tr, panelX, y, "NoAnimation", module.isNoAnimationEnabled(),
                    hover(mouseX, mouseY, panelX, y), textActive, textInactive);
            y += ROW;
        }

        if (draggingSlider == DragSlider.SIZE) {
            updateNumberFromMouse(module.getSizeSetting(), mouseX, panelX + 10, WIDTH - 20);
        }
        drawNumberSlider(context, tr, panelX + 10, y, WIDTH - 20, "Size",
                String.valueOf(module.getSize()), false,
                module.getSize(), 1, 5, "", accent, textInactive);
    }

    /**
     * Only the picker and the editor draw in the main window; MAIN draws nothing here.
     */
    void renderMainWindow(class_332 context, class_327 tr, CrosshairModule module,
                          int windowX, int windowY, int windowWidth, int windowHeight,
                          int mouseX, int mouseY,
                          int textActive, int textInactive, int separator, int accent) {
        if (view == View.EDIT) {
            renderEditGrid(context, tr, windowX, windowY, windowWidth, windowHeight,
                    mouseX, mouseY, textActive, textInactive, accent);
        } else if (view == View.PICK) {
            renderPickList(context, tr, module, windowX, windowY, windowWidth, windowHeight,
                    mouseX, mouseY, textActive, textInactive, accent);
        }
    }

    /**
     * Returns true when the click is consumed, either because a row or slider was hit or because
     * it landed anywhere inside the panel. Outside the editor, non-left buttons only report
     * whether they hit the panel. The y offsets are walked in the same order as render, skipping
     * the rows render skips, so a row added in one place must be added in the other.
     */
    boolean handleClick(CrosshairModule module, double mouseX, double mouseY, int button,
                        int panelX, int panelY, int panelHeight) {
        if (button != 0 && view != View.EDIT) {
            return inside(mouseX, mouseY, panelX, panelY, WIDTH, panelHeight);
        }
        if (view == View.EDIT) {
            return handleEditSideClick(module, mouseX, mouseY, button, panelX, panelY, panelHeight);
        }
        if (view == View.PICK) {
            if (hover(mouseX, mouseY, panelX, panelY + HEADER)) {
                view = View.MAIN;
                return true;
            }
            return inside(mouseX, mouseY, panelX, panelY, WIDTH, panelHeight);
        }

        // Starts at the first action row: header, preview, a 4px gap, then the 16px name line.
        int y = panelY + HEADER + PREVIEW + 4 + 16;
        if (hover(mouseX, mouseY, panelX, y)) {
            if (button == 0) module.cycleDesignNext();
            else if (button == 1) module.cycleDesignPrevious();
            return true;
        }
        if (button != 0) {
            return inside(mouseX, mouseY, panelX, panelY, WIDTH, panelHeight);
        }
        y += ROW;
        if (hover(mouseX, mouseY, panelX, y)) { beginEdit(module); return true; }
        y += ROW;
        // Opening the picker rereads the saved list and resets scroll to the top.
        if (hover(mouseX, mouseY, panelX, y)) {
            refreshList();
            view = View.PICK;
            scrollY = 0;
            return true;
        }
        y += ROW;
        if (hover(mouseX, mouseY, panelX, y)) {
            module.clearSelectedDesign();
            status = "Using vanilla";
            return true;
        }
        y += ROW;
        if (hover(mouseX, mouseY, panelX, y)) {
            module.setCenterEnabled(!module.isCenterEnabled());
            return true;
        }

        y += ROW;
        // Uses the same condition as render, so hit rows line up with drawn rows.
        if (hasSelectedDesign(module)) {
            if (hover(mouseX, mouseY, panelX, y)) { module.setOutlineEnabled(!module.isOutlineEnabled()); return true; }
            y += ROW;
            if (module.isOutlineEnabled()) {
                // The slider hit box is 6px in from each panel edge and SLIDER_ROW tall. Pressing
                // starts a drag and sets the value at the press point immediately.
                if (inside(mouseX, mouseY, panelX + 6, y, WIDTH - 12, SLIDER_ROW)) {
                    draggingSlider = DragSlider.THICKNESS;
                    updateNumberFromMouse(module.getOutlineThicknessSetting(), mouseX, panelX + 10, WIDTH - 20);
                    return true;
                }
                y += SLIDER_ROW;
                if (hover(mouseX, mouseY, panelX, y)) {
                    // Colour rows only record the setting; the caller collects it through
                    // consumePendingColorPopup.
                    pendingColorPopup = module.getOutlineColourSetting();
                    return true;
                }
                y += ROW;
            }
            if (hover(mouseX, mouseY, panelX, y)) {
                pendingColorPopup = module.getColourSetting();
                return true;
            }
            y += ROW;
        } else {
            if (hover(mouseX, mouseY, panelX, y)) { module.setNoAnimationEnabled(!module.isNoAnimationEnabled()); return true; }
            y += ROW;
        }

        if (inside(mouseX, mouseY, panelX + 6, y, WIDTH - 12, SLIDER_ROW)) {
            draggingSlider = DragSlider.SIZE;
            updateNumberFromMouse(module.getSizeSetting(), mouseX, panelX + 10, WIDTH - 20);
            return true;
        }
        // Clicks that miss every row are still reported as handled if they are inside the panel.
        return inside(mouseX, mouseY, panelX, panelY, WIDTH, panelHeight);
    }

    /**
     * Only continues a drag begun in handleClick, and only for the left button in MAIN. The track
     * span must equal the one used there and in render, or the value would jump when dragging
     * starts.
     */
    boolean handlePanelDrag(CrosshairModule module, double mouseX, double mouseY, int button,
                            int panelX, int panelY) {
        if (draggingSlider != DragSlider.NONE && button == 0 && view == View.MAIN) {
            if (draggingSlider == DragSlider.THICKNESS) {
                updateNumberFromMouse(module.getOutlineThicknessSetting(), mouseX, panelX + 10, WIDTH - 20);
            } else {
                updateNumberFromMouse(module.getSizeSetting(), mouseX, panelX + 10, WIDTH - 20);
            }
            return true;
        }
        return false;
    }

    void clearSizeDrag() {
        draggingSlider = DragSlider.NONE;
    }

    /**
     * In the editor, the name field and save button are tested first. Any other left or right
     * click paints or erases, and other buttons are consumed with no effect. In the picker only
     * left clicks are handled.
     */
    boolean handleMainWindowClick(CrosshairModule module, double mouseX, double mouseY, int button,
                                  int windowX, int windowY, int windowWidth, int windowHeight) {
        if (view == View.EDIT) {
            if (handleEditMainClick(module, mouseX, mouseY, button, windowX, windowY, windowWidth, windowHeight)) {
                return true;
            }
            if (button != 0 && button != 1) {
                return true;
            }
            paintButton = button;
            // paintAt erases when the button is 1, so right-click resets the cell to 0.
            return paintAt(mouseX, mouseY, windowX, windowY, windowWidth, windowHeight, button == 1);
        }
        if (view == View.PICK && button == 0) {
            return handlePickClick(module, mouseX, mouseY, windowX, windowY, windowWidth, windowHeight);
        }
        return false;
    }

    /**
     * Keeps painting while a button is held, using the same erase rule as the first click.
     */
    boolean handleMainWindowDrag(double mouseX, double mouseY, int button,
                                 int windowX, int windowY, int windowWidth, int windowHeight) {
        if (view != View.EDIT || draft == null) {
            return false;
        }
        if (button != 0 && button != 1) {
            return false;
        }
        return paintAt(mouseX, mouseY, windowX, windowY, windowWidth, windowHeight, button == 1);
    }

    /**
     * Ends both editor painting and any slider drag, for use on mouse release.
     */
    void clearPaintDrag() {
        paintButton = -1;
        draggingSlider = DragSlider.NONE;
    }

    boolean handleMainWindowScroll(double mouseX, double mouseY, double amount,
                                   int windowX, int windowY, int windowWidth, int windowHeight) {
        if (view != View.PICK) return false;
        if (!inside(mouseX, mouseY, windowX, windowY, windowWidth, windowHeight)) return false;
        // A positive amount scrolls up by 20px per unit, e.g. scrollY 40 with amount 1 becomes 20.
        // The result is clamped to 0..maxScrollY from the last picker render.
        scrollY = class_3532.method_15340(scrollY - (int) (amount * 20), 0, maxScrollY);
        return true;
    }

    /**
     * Scrolling over a main-view slider changes its value by amount × the setting's step.
     * Thickness is tested first, and only when the outline rows are shown, because its slider
     * exists only then.
     */
    boolean handleScroll(CrosshairModule module, double mouseX, double mouseY, double amount,
                         int panelX, int panelY, int panelHeight) {
        if (view != View.MAIN || !inside(mouseX, mouseY, panelX, panelY, WIDTH, panelHeight)) return false;
        if (hasSelectedDesign(module) && module.isOutlineEnabled()) {
            // Slider positions are recomputed rather than tracked, using the same arithmetic as
            // render.
            int thicknessY = thicknessSliderY(panelY);
            if (inside(mouseX, mouseY, panelX + 6, thicknessY, WIDTH - 12, SLIDER_ROW)) {
                NumberSetting setting = module.getOutlineThicknessSetting();
                module.setOutlineThickness(setting.getValue() + amount * setting.getStep());
                return true;
            }
        }
        int sizeY = sizeSliderY(panelY, module);
        if (inside(mouseX, mouseY, panelX + 6, sizeY, WIDTH - 12, SLIDER_ROW)) {
            NumberSetting setting = module.getSizeSetting();
            module.setSize(setting.getValue() + amount * setting.getStep());
            return true;
        }
        return false;
    }

    /**
     * Without name focus, Escape leaves the picker or editor and drops the draft, and other keys
     * are not consumed. With focus, Enter, keypad Enter and Escape end editing without leaving the
     * editor, and Backspace removes the last character. Every other key is reported as handled.
     */
    boolean handleKey(int keyCode, CrosshairModule module) {
        if (!editingName) {
            if (keyCode == GLFW.GLFW_KEY_ESCAPE && view != View.MAIN) {
                view = View.MAIN;
                draft = null;
                return true;
            }
            return false;
        }
        if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER
                || keyCode == GLFW.GLFW_KEY_ESCAPE) {
            editingName = false;
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_BACKSPACE && !draftName.isEmpty()) {
            draftName = draftName.substring(0, draftName.length() - 1);
            return true;
        }
        return true;
    }

    boolean handleChar(char chr) {
        if (!editingName) return false;
        // Characters below 32 are ignored and names stop at MAX_NAME = 24 characters. The char is
        // still reported as handled while editing.
        if (chr >= 32 && draftName.length() < MAX_NAME) {
            draftName = draftName + chr;
            return true;
        }
        return true;
    }

    // ---------- editing / saving ----------

    private void beginEdit(CrosshairModule module) {
        // With an active design, the draft starts from its copy() and the name field from the
        // selected id, so saving without renaming reuses that id. Otherwise the draft is a blank
        // design with an empty name.
        CustomCrosshairs.Design current = module.getActiveDesign();
        if (current != null) {
            draft = current.copy();
            draftName = module.getSelectedDesignId();
        } else {
            draft = CustomCrosshairs.blank("");
            draftName = "";
        }
        editingName = false;
        status = "";
        view = View.EDIT;
    }

    /**
     * Hit-tests the editor side panel using the geometry renderEditSide draws. Eight 16px swatches
     * sit 4px apart (8*16 + 7*4 = 156px, starting 22px in), followed 24px below by the Clear grid
     * and Back rows.
     */
    private boolean handleEditSideClick(CrosshairModule module, double mouseX, double mouseY, int button,
                                        int panelX, int panelY, int panelHeight) {
        if (button != 0) {
            return inside(mouseX, mouseY, panelX, panelY, WIDTH, panelHeight);
        }
        int y = panelY + HEADER;
        int sw = COLOR_SWATCH + 6;
        int gap = 4;
        int total = PALETTE.length * sw + (PALETTE.length - 1) * gap;
        int startX = panelX + (WIDTH - total) / 2;
        for (int i = 0; i < PALETTE.length; i++) {
            int sx = startX + i * (sw + gap);
            if (inside(mouseX, mouseY, sx, y, sw, sw)) {
                paintColor = PALETTE[i];
                return true;
            }
        }
        y += 24;
        if (hover(mouseX, mouseY, panelX, y)) {
            // Clearing keeps the current draftName but replaces the whole draft with a blank
            // design.
            draft = CustomCrosshairs.blank(draftName);
            status = "Cleared";
            return true;
        }
        y += ROW;
        if (hover(mouseX, mouseY, panelX, y)) {
            // Back drops the draft without saving it.
            view = View.MAIN;
            draft = null;
            editingName = false;
            return true;
        }
        return inside(mouseX, mouseY, panelX, panelY, WIDTH, panelHeight);
    }

    /**
     * A left click on the name field gives it focus, and one on the save button saves. A left
     * click anywhere else drops name focus and returns false, so the caller goes on to paint.
     */
    private boolean handleEditMainClick(CrosshairModule module, double mouseX, double mouseY, int button,
                                        int windowX, int windowY, int windowWidth, int windowHeight) {
        if (button != 0) return false;
        EditLayout layout = editLayout(windowX, windowY, windowWidth, windowHeight);
        if (inside(mouseX, mouseY, layout.fieldX(), layout.fieldY(), layout.fieldW(), FIELD_H)) {
            editingName = true;
            return true;
        }
        if (inside(mouseX, mouseY, layout.saveX(), layout.fieldY(), layout.saveW(), FIELD_H)) {
            saveDraft(module);
            return true;
        }
        editingName = false;
        return false;
    }

    /**
     * Checks run in order: a draft must exist, must not report isEmpty, and must have a name that
     * sanitizeId leaves non-empty. A name that sanitizes to nothing refocuses the field. On
     * success the id is selected, the list is reloaded and the view returns to MAIN.
     */
    private void saveDraft(CrosshairModule module) {
        if (draft == null) {
            status = "Nothing to save";
            return;
        }
        if (draft.isEmpty()) {
            status = "Draw something first";
            return;
        }
        String id = CustomCrosshairs.sanitizeId(draftName);
        if (id.isEmpty()) {
            status = "Enter a name";
            editingName = true;
            return;
        }
        // Only a true result from save leaves the editor. On false, the draft and name stay intact
        // so the user can retry.
        if (CustomCrosshairs.save(id, draft)) {
            module.refreshDesignModes();
            module.setSelectedDesignId(id);
            module.invalidateDesignCache();
            refreshList();
            status = "Saved " + id;
            view = View.MAIN;
            draft = null;
            editingName = false;
        } else {
            status = "Save failed";
        }
    }

    /**
     * Paint the cell under the cursor. Uses the same layout as rendering,
     * recomputed from the live window size, so hit-testing matches what is drawn.
     */
    private boolean paintAt(double mouseX, double mouseY, int windowX, int windowY,
                            int windowWidth, int windowHeight, boolean erase) {
        if (draft == null) return false;
        EditLayout layout = editLayout(windowX, windowY, windowWidth, windowHeight);
        // Anything at or below 4px above the name field belongs to the bottom bar. Such points are
        // consumed but never paint, so a drag off the grid cannot reach the field.
        if (mouseY >= layout.fieldY() - 4) return true;

        // floor rather than an int cast, so a point left of or above the grid maps to -1 and is
        // rejected; a cast would turn -0.5 into 0 and paint the edge cell. Example: with gx 20 and
        // cell 16, mouseX 53 gives floor(33/16) = 2.
        int cx = (int) Math.floor((mouseX - layout.gx()) / layout.cell());
        int cy = (int) Math.floor((mouseY - layout.gy()) / layout.cell());
        // Points outside the grid still return true, so the click or drag counts as handled.
        if (cx < 0 || cy < 0 || cx >= GRID || cy >= GRID) return true;
        draft.set(cx, cy, erase ? 0 : paintColor);
        return true;
    }

    /**
     * Render, click and drag all call this, so the grid and the bar sit in the same place for
     * each. Example for a 280×340 window at (0,0): fieldY = 340-52+8 = 296, fieldW = 180, saveX =
     * 196; availW = 256, availH = 296-8-28 = 260; cell = min(16, 17, 17) = 16, so the grid is
     * 240px with gx = 20 and gy = 28 + 10 = 38.
     */
    private static EditLayout editLayout(int windowX, int windowY, int windowWidth, int windowHeight) {
        int fieldX = windowX + 10;
        int fieldY = windowY + windowHeight - BOTTOM_BAR + PAD;
        int fieldW = Math.max(80, windowWidth - 100);
        int saveX = fieldX + fieldW + 6;
        int saveW = 70;
        // The max with GRID, together with max(1, ...) on cell, keeps at least 1px per cell even
        // in a tiny window.
        int availW = Math.max(GRID, windowWidth - 24);
        int availH = Math.max(GRID, fieldY - PAD - (windowY + TOP_PAD));
        int cell = Math.max(1, Math.min(CELL_MAX, Math.min(availW / GRID, availH / GRID)));
        int gridPx = GRID * cell;
        int gx = windowX + (windowWidth - gridPx) / 2;
        // Centres the grid vertically in the space above the bar; horizontal centring uses the
        // full window width.
        int gy = windowY + TOP_PAD + Math.max(0, (availH - gridPx) / 2);
        return new EditLayout(gx, gy, cell, gridPx, fieldX, fieldY, fieldW, saveX, saveW);
    }

    // ---------- editor rendering ----------

    private void renderEditSide(class_332 context, class_327 tr, int panelX, int panelY,
                                int mouseX, int mouseY, int textActive, int textInactive, int accent) {
        // Geometry here must match handleEditSideClick exactly. The swatch whose value equals
        // paintColor gets an accent outline 1px outside its bounds.
        int y = panelY + HEADER;
        int sw = COLOR_SWATCH + 6;
        int gap = 4;
        int total = PALETTE.length * sw + (PALETTE.length - 1) * gap;
        int startX = panelX + (WIDTH - total) / 2;
        for (int i = 0; i < PALETTE.length; i++) {
            int sx = startX + i * (sw + gap);
            context.method_25294(sx, y, sx + sw, y + sw, PALETTE[i] | 0xFF000000);
            if (PALETTE[i] == paintColor) {
                context.method_49601(sx - 1, y - 1, sw + 2, sw + 2, accent);
            }
        }
        y += 24;
        drawRow(context, tr, panelX, y, "Clear grid",
                hover(mouseX, mouseY, panelX, y), textActive);
        y += ROW;
        drawRow(context, tr, panelX, y, "Back",
                hover(mouseX, mouseY, panelX, y), textActive);
        y += ROW;
        // Status from the last clear, save or failure is shown under the Back row, cut to 26
        // characters.
        if (!status.isEmpty()) {
            context.method_51439(tr, class_2561.method_43470(truncate(status, 26)), panelX + 10, y + 2,
                    textInactive, false);
        }
    }

    /**
     * Draws the header hint, then the draft grid with its centre guides, then the name bar and
     * save button. editLayout places all of them, so clicks map to the same cells.
     */
    private void renderEditGrid(class_332 context, class_327 tr, int windowX, int windowY,
                                int windowWidth, int windowHeight,
                                int mouseX, int mouseY, int textActive, int textInactive, int accent) {
        EditLayout layout = editLayout(windowX, windowY, windowWidth, windowHeight);
        context.method_51439(tr, class_2561.method_43470("Draw"), windowX + 10, windowY + 8, accent, false);
        context.method_51439(tr, class_2561.method_43470("LMB paint \u00b7 RMB erase"), windowX + 48, windowY + 8,
                textInactive, false);

        int cellSize = layout.cell();
        int originX = layout.gx();
        int originY = layout.gy();
        int gridPx = layout.gridPx();

        if (draft != null) {
            context.method_25294(originX - 2, originY - 2, originX + gridPx + 2, originY + gridPx + 2, SURFACE);
            int centerCell = GRID / 2;
            // Cells are drawn row by row. A value of 0 counts as empty and shows a background
            // tone, with the centre cell (7,7) in a separate tone. The 1px lines along each cell's
            // right and bottom edges, drawn over the cell colour, form the grid.
            for (int y = 0; y < GRID; y++) {
                for (int x = 0; x < GRID; x++) {
                    int px = originX + x * cellSize;
                    int py = originY + y * cellSize;
                    int argb = draft.get(x, y);
                    int empty = (x == centerCell && y == centerCell) ? 0xFF1A1520 : 0xFF101014;
                    context.method_25294(px, py, px + cellSize, py + cellSize, argb != 0 ? argb : empty);
                    context.method_25294(px + cellSize - 1, py, px + cellSize, py + cellSize, GRID_LINE);
                    context.method_25294(px, py + cellSize - 1, px + cellSize, py + cellSize, GRID_LINE);
                }
            }

            // Centre guide
            int cxLine = originX + centerCell * cellSize + cellSize / 2;
            int cyLine = originY + centerCell * cellSize + cellSize / 2;
            // The guide lines pass through the middle of the centre cell; with origin 20 and cell
            // 16 that is x = 20 + 7*16 + 8 = 140.
            context.method_25294(cxLine, originY, cxLine + 1, originY + gridPx, 0x66F0A7B8);
            context.method_25294(originX, cyLine, originX + gridPx, cyLine + 1, 0x66F0A7B8);
        }

        int fieldY = layout.fieldY();
        int fieldX = layout.fieldX();
        int fieldW = layout.fieldW();
        // The bar background starts 6px above the field and extends to 4px inside the window
        // bottom.
        context.method_25294(windowX + 4, fieldY - 6, windowX + windowWidth - 4, windowY + windowHeight - 4,
                0xFF121214);

        context.method_25294(fieldX, fieldY, fieldX + fieldW, fieldY + FIELD_H, SURFACE);
        context.method_49601(fieldX, fieldY, fieldW, FIELD_H, editingName ? accent : 0xFF2C2C30);
        // The placeholder shows only when the name is empty and unfocused. While focused, an
        // underscore follows the text as a caret.
        String shown = draftName.isEmpty() && !editingName ? "Name your crosshair..."
                : truncate(draftName, 28) + (editingName ? "_" : "");
        context.method_51439(tr, class_2561.method_43470(shown), fieldX + 6, fieldY + 7,
                editingName ? textActive : textInactive, false);

        int saveX = layout.saveX();
        int saveW = layout.saveW();
        // Save hover uses the same box as the hit test in handleEditMainClick.
        boolean saveHover = inside(mouseX, mouseY, saveX, fieldY, saveW, FIELD_H);
        context.method_25294(saveX, fieldY, saveX + saveW, fieldY + FIELD_H, saveHover ? 0xFF3A2A30 : 0xFF28282C);
        context.method_49601(saveX, fieldY, saveW, FIELD_H, accent);
        int saveLabelW = tr.method_1727("Save");
        context.method_51439(tr, class_2561.method_43470("Save"), saveX + (saveW - saveLabelW) / 2, fieldY + 7,
                accent, false);

        // The status line sits 14px above the name field, cut to 36 characters.
        if (!status.isEmpty()) {
            context.method_51439(tr, class_2561.method_43470(truncate(status, 36)),
                    windowX + 10, fieldY - 14, textInactive, false);
        }
    }

    /**
     * Lays out saved ids left to right in pickColumns columns, offset by scrollY, and updates
     * maxScrollY from the row count. Example: 5 ids in 3 columns make 2 rows of 60px = 120px, and
     * a 210px-high window leaves a 160px view, so maxScrollY is 0.
     */
    private void renderPickList(class_332 context, class_327 tr, CrosshairModule module,
                                int windowX, int windowY,
                                int windowWidth, int windowHeight,
                                int mouseX, int mouseY,
                                int textActive, int textInactive, int accent) {
        context.method_51439(tr, class_2561.method_43470("Choose crosshair"), windowX + 10, windowY + 10, accent,
                false);
        context.method_51439(tr,
                class_2561.method_43470(savedIds.isEmpty() ? "No saved designs yet" : "Click a preview to use it"),
                windowX + 10, windowY + 24, textInactive, false);

        int gridTop = windowY + 42;
        int gridBottom = windowY + windowHeight - 8;
        int cols = pickColumns(windowWidth);
        int previewSize = PICK_PREVIEW;
        int cellW = PICK_CELL_W;
        int cellH = PICK_CELL_H;

        // Ceiling division: (5 + 3 - 1) / 3 = 2 rows.
        int rows = savedIds.isEmpty() ? 0 : (savedIds.size() + cols - 1) / cols;
        int contentHeight = rows * (cellH + PICK_GAP);
        int viewHeight = Math.max(1, gridBottom - gridTop);
        maxScrollY = Math.max(0, contentHeight - viewHeight);
        String selectedId = module.getSelectedDesignId();

        // This call takes the grid band's bounds before the loop and is paired with the call after
        // the loop.
        context.method_44379(windowX + 6, gridTop, windowX + windowWidth - 6, gridBottom);
        for (int i = 0; i < savedIds.size(); i++) {
            String id = savedIds.get(i);
            int col = i % cols;
            int row = i / cols;
            int cellX = windowX + 10 + col * (cellW + PICK_GAP);
            int cellY = gridTop - scrollY + row * (cellH + PICK_GAP);
            // Cells wholly above or below the band are skipped; partly visible cells are still
            // drawn.
            if (cellY + cellH < gridTop || cellY > gridBottom) continue;

            boolean selected = id.equals(selectedId);
            // Hover also requires the pointer inside the band, so the hidden part of a partly
            // visible cell does not highlight.
            boolean hovered = inside(mouseX, mouseY, cellX, cellY, cellW, cellH)
                    && mouseY >= gridTop && mouseY < gridBottom;
            context.method_25294(cellX, cellY, cellX + cellW, cellY + cellH, SURFACE);
            context.method_49601(cellX, cellY, cellW, cellH,
                    selected ? accent : (hovered ? 0xFF5A5A62 : GRID_LINE));

            // Each visible cell loads its design by id every frame. A null result draws the
            // placeholder plus in drawPreview.
            CustomCrosshairs.Design design = CustomCrosshairs.load(id);
            int previewX = cellX + (cellW - previewSize) / 2;
            int previewY = cellY + 4;
            drawPreview(context, design, previewX, previewY, previewSize, module, false);
            // Longer ids keep 7 characters plus an ellipsis.
            String label = truncate(id, 8);
            int lw = tr.method_1727(label);
            context.method_51439(tr, class_2561.method_43470(label), cellX + (cellW - lw) / 2,
                    cellY + previewSize + 8, hovered || selected ? textActive : textInactive, false);

            // tiny delete 'x' in the corner
            boolean delHover = inside(mouseX, mouseY, cellX + cellW - 12, cellY + 2, 10, 10);
            // The delete glyph's hover box is the same 10×10 box that handlePickClick tests.
            context.method_51439(tr, class_2561.method_43470("\u00d7"), cellX + cellW - 10, cellY + 2,
                    delHover ? 0xFFFF6B6B : 0x88FF6B6B, false);
        }
        context.method_44380();
    }

    /**
     * Uses the same cell arithmetic as renderPickList, and clicks outside the band are consumed
     * with no effect. Inside a cell, the delete box is tested first: deleting clears the selection
     * if it held that id, then reloads the list. Any other point in the cell selects the id and
     * returns to MAIN.
     */
    private boolean handlePickClick(CrosshairModule module, double mouseX, double mouseY,
                                    int windowX, int windowY, int windowWidth, int windowHeight) {
        int gridTop = windowY + 42;
        int gridBottom = windowY + windowHeight - 8;
        // Keeps cells scrolled outside the band from being hit by the loop below.
        if (mouseY < gridTop || mouseY >= gridBottom) return true;

        int cols = pickColumns(windowWidth);
        int cellW = PICK_CELL_W;
        int cellH = PICK_CELL_H;
        for (int i = 0; i < savedIds.size(); i++) {
            int col = i % cols;
            int row = i / cols;
            int cellX = windowX + 10 + col * (cellW + PICK_GAP);
            int cellY = gridTop - scrollY + row * (cellH + PICK_GAP);
            if (!inside(mouseX, mouseY, cellX, cellY, cellW, cellH)) continue;
            String id = savedIds.get(i);
            if (inside(mouseX, mouseY, cellX + cellW - 12, cellY + 2, 10, 10)) {
                CustomCrosshairs.delete(id);
                if (id.equals(module.getSelectedDesignId())) {
                    module.clearSelectedDesign();
                }
                // The cache is invalidated after every delete, not only when the deleted id was
                // selected.
                module.invalidateDesignCache();
                refreshList();
                return true;
            }
            module.setSelectedDesignId(id);
            view = View.MAIN;
            return true;
        }
        return true;
    }

    /**
     * Each pick cell takes PICK_CELL_W + PICK_GAP = 62px, and the last one needs no trailing gap,
     * hence (inner + PICK_GAP) / 62. Example: width 250 gives inner 230 and 3 columns (3*56 + 2*6 =
     * 180px). There is always at least one column, even when the window is narrower than a cell.
     */
    private static int pickColumns(int windowWidth) {
        int inner = Math.max(PICK_CELL_W, windowWidth - 20);
        return Math.max(1, (inner + PICK_GAP) / (PICK_CELL_W + PICK_GAP));
    }

    // ---------- shared drawing ----------

    private void drawPreview(class_332 context, CustomCrosshairs.Design design, int x, int y,
                             int box, CrosshairModule module, boolean showOutline) {
        // Draws a design scaled by whole pixels per cell and centred in a box; a null or empty
        // design shows a faint 9px plus instead. Example: size 15 in the 45px box gives 3px cells
        // with no offset, and in the 36px picker box 2px cells fill 30px and sit 3px in.
        context.method_25294(x, y, x + box, y + box, SURFACE);
        context.method_49601(x, y, box, box, GRID_LINE);
        if (design == null || design.isEmpty()) {
            int cx = x + box / 2;
            int cy = y + box / 2;
            context.method_25294(cx - 4, cy, cx + 5, cy + 1, 0x88FFFFFF);
            context.method_25294(cx, cy - 4, cx + 1, cy + 5, 0x88FFFFFF);
            return;
        }
        int size = design.size();
        int cell = Math.max(1, box / size);
        int ox = x + (box - cell * size) / 2;
        int oy = y + (box - cell * size) / 2;
        // Without a module, the tint falls back to opaque white and the outline colour to opaque
        // black.
        int tint = module != null ? module.getColourArgb() : 0xFFFFFFFF;
        // Only the main-panel preview passes showOutline, so picker previews never draw outlines.
        boolean outline = showOutline && module != null && module.isOutlineEnabled();
        int outlineArgb = module != null ? module.getOutlineColourArgb() : 0xFF000000;
        // Outline squares are drawn first, 1px larger than each cell on every side. The tinted
        // cells drawn afterwards cover their insides, leaving only a border.
        if (outline) {
            for (int py = 0; py < size; py++) {
                for (int px = 0; px < size; px++) {
                    // Fully transparent pixels get no outline, as in CrosshairModule.renderCustom.
                    if ((design.get(px, py) >>> 24) == 0) {
                        continue;
                    }
                    context.method_25294(ox + px * cell - 1, oy + py * cell - 1,
                            ox + px * cell + cell + 1, oy + py * cell + cell + 1,
                            outlineArgb);
                }
            }
        }
        for (int py = 0; py < size; py++) {
            for (int px = 0; px < size; px++) {
                int argb = CrosshairModule.tintPixel(design.get(px, py), tint);
                // tintPixel results of 0 are skipped, leaving the box surface visible.
                if (argb != 0) {
                    context.method_25294(ox + px * cell, oy + py * cell,
                            ox + px * cell + cell, oy + py * cell + cell, argb);
                }
            }
        }
    }

    /**
     * Called on open, on entering the picker, after a save and after a delete.
     */
    private void refreshList() {
        savedIds = new ArrayList<>(CustomCrosshairs.listIds());
    }

    /**
     * An id that no longer loads counts as no design, so the panel falls back to the vanilla rows.
     */
    private static boolean hasSelectedDesign(CrosshairModule module) {
        return !module.getSelectedDesignId().isEmpty()
                && CustomCrosshairs.load(module.getSelectedDesignId()) != null;
    }

    /**
     * The swatch is a 10px black square with the colour inset 1px, placed 22px from the panel's
     * right edge.
     */
    private static void drawColorRow(class_332 context, class_327 tr, int panelX, int y,
                                     String label, int argb, boolean hovered,
                                     int textActive, int textInactive) {
        if (hovered) {
            context.method_25294(panelX + 6, y + 1, panelX + WIDTH - 6, y + ROW - 1, 0x14FFFFFF);
        }
        context.method_51439(tr, class_2561.method_43470(label), panelX + 10, y + 4,
                hovered ? textActive : textInactive, false);
        int sx = panelX + WIDTH - 12 - 10;
        int sy = y + 4;
        context.method_25294(sx, sy, sx + 10, sy + 10, 0xFF000000);
        context.method_25294(sx + 1, sy + 1, sx + 10 - 1, sy + 10 - 1, argb);
    }

    private static void drawRow(class_332 context, class_327 tr, int panelX, int y,
                                String label, boolean hovered, int color) {
        // The hover band is drawn after the label in low-alpha white, so it lies over the text.
        context.method_51439(tr, class_2561.method_43470(label), panelX + 10, y + 4, color, false);
        if (hovered) {
            context.method_25294(panelX + 6, y + 1, panelX + WIDTH - 6, y + ROW - 1, 0x14FFFFFF);
        }
    }

    private static void drawToggle(class_332 context, class_327 tr, int panelX, int y,
                                   String label, boolean on, boolean hovered,
                                   int textActive, int textInactive) {
        int boxX = panelX + 10;
        int boxY = y + 4;
        // The checkbox is an 8px square filled with one fixed colour when on and another when off,
        // with a 1px border.
        context.method_25294(boxX, boxY, boxX + 8, boxY + 8, on ? 0xFFF0A7B8 : 0xFF2C2C30);
        context.method_49601(boxX, boxY, 8, 8, 0xFF3A3A40);
        context.method_51439(tr, class_2561.method_43470(label), panelX + 24, y + 4,
                hovered ? textActive : textInactive, false);
        if (hovered) {
            context.method_25294(panelX + 6, y + 1, panelX + WIDTH - 6, y + ROW - 1, 0x14FFFFFF);
        }
    }

    /**
     * Five fixed rows plus the Outline toggle; only meaningful while a custom design with outline
     * is shown.
     */
    private static int thicknessSliderY(int panelY) {
        return panelY + HEADER + PREVIEW + 4 + 16 + ROW * 6;
    }

    /**
     * Example: a custom design with outline adds 2*18 + 22 + 18 = 76px to the base, landing after
     * the Colour row just as in render.
     */
    private static int sizeSliderY(int panelY, CrosshairModule module) {
        int y = panelY + HEADER + PREVIEW + 4 + 16 + ROW * 5;
        if (hasSelectedDesign(module)) {
            y += ROW * 2; // outline toggle, colour
            if (module.isOutlineEnabled()) {
                y += SLIDER_ROW + ROW; // thickness, outline colour
            }
        } else {
            y += ROW; // no-animation
        }
        return y;
    }

    /**
     * The fill width is the value's share of min..max; trackValue 3 with range 1..5 on a 180px
     * track fills 90px. Holding range at 1 or more avoids dividing by zero when min equals max.
     */
    private static void drawNumberSlider(class_332 context, class_327 tr, int trackX,
                                         int y, int trackW, String label, String displayValue,
                                         boolean editing, int trackValue, int min, int max,
                                         String suffix, int accent, int textColor) {
        context.method_25294(trackX, y + 13, trackX + trackW, y + 15, GRID_LINE);
        double range = Math.max(1, max - min);
        double pct = class_3532.method_15350((trackValue - min) / range, 0.0, 1.0);
        int fillWidth = (int) (trackW * pct);
        context.method_25294(trackX, y + 13, trackX + fillWidth, y + 15, accent);
        String shown = label + ": " + displayValue + suffix + (editing ? "_" : "");
        context.method_51439(tr, class_2561.method_43470(shown), trackX, y + 2, textColor, false);
    }

    /**
     * Maps the pointer x to the nearest step. With min 1, max 5, step 1 and a 180px track, x 100px
     * in gives pct 0.556, round(2.22) = 2 steps and value 3. The value is always min plus a whole
     * number of steps, and the config is marked dirty on every call.
     */
    private static void updateNumberFromMouse(NumberSetting setting, double mouseX,
                                              int trackX, int trackW) {
        double clamped = class_3532.method_15350(mouseX - trackX, 0.0, trackW);
        // A zero-width track yields 0 instead of dividing by zero.
        double pct = trackW <= 0 ? 0.0 : clamped / trackW;
        double step = setting.getStep();
        double min = setting.getMin();
        double max = setting.getMax();
        // Keeps at least one step, so a setting whose max equals its min still maps to a value.
        int totalSteps = Math.max(1, (int) Math.round((max - min) / step));
        int stepIndex = class_3532.method_15340((int) Math.round(pct * totalSteps), 0, totalSteps);
        setting.setValue(min + stepIndex * step);
        ConfigManager.markDirty();
    }

    /**
     * The standard row hit box: 6px in from each panel side and one ROW tall.
     */
    private static boolean hover(double mx, double my, int panelX, int y) {
        return inside(mx, my, panelX + 6, y, WIDTH - 12, ROW);
    }

    private static boolean inside(double mx, double my, int x, int y, int w, int h) {
        // Edges are inclusive on all four sides. A point on the shared border of two adjacent rows
        // therefore matches whichever row is tested first.
        return mx >= x && mx <= x + w && my >= y && my <= y + h;
    }

    private static String truncate(String value, int max) {
        if (value == null) return "";
        // Longer strings keep max-1 characters plus an ellipsis, so the result is exactly max
        // characters: "crosshair01" with max 8 becomes "crossha…". null becomes "".
        return value.length() <= max ? value : value.substring(0, max - 1) + "\u2026";
    }
}
