/*
 * Builds the click GUI from live module state and routes all mouse and key input through it. Each
 * frame and each input event recomputes the frame geometry from the open module and rebuilds the
 * main, side and popup row lists, so drawRows and rowAt always walk the same heights. Input passes
 * a fixed priority chain: a pending key capture, the colour popup, the cooldown panel, the
 * crosshair panel, the side rows, the main rows and last the HUD boxes, and the first one that
 * claims an event stops it. Slider and HUD drags last until release, and every edit marks the
 * config dirty so closing writes it once.
 */
package zenvera.x_x.gui;

import zenvera.x_x.config.ConfigManager;
import zenvera.x_x.module.Category;
import zenvera.x_x.module.Module;
import zenvera.x_x.module.ModuleManager;
import zenvera.x_x.module.impl.CooldownDisplayModule;
import zenvera.x_x.module.impl.CrosshairModule;
import zenvera.x_x.module.impl.CustomSkyModule;
import zenvera.x_x.module.impl.DropSettingsModule;
import zenvera.x_x.module.impl.ItemSwitchModule;
import zenvera.x_x.module.setting.BooleanSetting;
import zenvera.x_x.module.setting.ColorSetting;
import zenvera.x_x.module.setting.KeyCodeSetting;
import zenvera.x_x.module.setting.ModeSetting;
import zenvera.x_x.module.setting.NumberSetting;
import zenvera.x_x.module.setting.Setting;
import zenvera.x_x.util.CustomItemTextures;
import zenvera.x_x.util.CustomSkyResources;
import zenvera.x_x.util.DraggableHudElement;
import zenvera.x_x.util.HudBounds;
import zenvera.x_x.util.KeyHelper;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;
import java.util.function.DoubleConsumer;
import java.util.function.DoubleSupplier;
import java.util.function.IntConsumer;
import java.util.function.IntSupplier;

import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_437;
import net.minecraft.class_7923;

import org.lwjgl.glfw.GLFW;

/**
 * Click GUI: the module list by category on the left, the open module's panel beside it, and the
 * HUD underneath, whose elements are dragged to move them and scrolled to scale them.
 *
 * <p>Left click toggles a module, right click opens it: its settings and key row appear under it,
 * and modules with a panel (Crosshair, CooldownDisplay, CustomSky, DropSettings, ItemSwitch) show
 * that panel beside the list. Row lists are rebuilt from live state for every frame and event, so
 * hit tests always match what is drawn.</p>
 */
public final class ClickGuiScreen extends class_437 {
    /**
     * Pixels between the screen edges and the frames; every frame's top sits at MARGIN.
     */
    private static final int MARGIN = 10;
    private static final int GAP = 6;
    /**
     * Height reserved above the first row for the title and its rule; drawRows and rowAt both
     * start rows this far below the frame top.
     */
    private static final int HEADER = 30;
    /**
     * Bottom padding inside each frame; rows are cut off there and cannot be clicked within it.
     */
    private static final int PAD = 8;
    /**
     * Default row height; totalHeight sums the three row heights to size frames and to bound
     * scrolling.
     */
    private static final int ROW = 18;
    private static final int SLIDER_ROW = 22;
    private static final int SKY_ROW = 40;
    /**
     * LIST_W is the module list width, SIDE_W the width of the row-based side panels, POPUP_W the
     * colour popup width.
     */
    private static final int LIST_W = 180;
    private static final int SIDE_W = 200;
    private static final int POPUP_W = 160;
    /** Percent added to a HUD element's scale per scroll unit. */
    private static final float SCALE_STEP = 10f;

    /**
     * All opaque ARGB colours; REMOVE colours the Remove rows of the ItemSwitch panel.
     */
    private static final int TEXT = 0xFFE6E6EA;
    private static final int DIM = 0xFF8C8C94;
    private static final int SEPARATOR = 0xFF2A2A2E;
    private static final int ACCENT = 0xFFF0A7B8;
    private static final int SURFACE = 0xFF18181A;
    private static final int REMOVE = 0xFFFF6B6B;

    /** Reads and writes a number through a slider; the value snaps to step between min and max. */
    private record Slider(DoubleSupplier get, DoubleConsumer set, double min, double max, double step, String text) {}

    /** A list line: a toggle box, a right-hand value, a colour swatch, a slider or a sky preview. */
    private static final class Row {
        final String label;
        /**
         * totalHeight, drawRows and rowAt all read this, so rows built for drawing and rows built
         * for a click must agree on it.
         */
        int height = ROW;
        /**
         * Extra left offset in pixels; 6 nests a row under the one above, and a slider's track
         * starts later and shrinks by the same amount in both drawRow and clickRows.
         */
        int indent;
        /**
         * Label colour override; 0 lets drawRow choose from header, hover and toggle state.
         */
        int color;
        boolean header;
        boolean selected;
        /**
         * Null draws no box; true fills the box with ACCENT and keeps the label bright.
         */
        Boolean toggle;
        /**
         * Right-aligned text, cut to 14 characters by truncate.
         */
        String value;
        /**
         * ARGB of a small square at the right edge; null draws none.
         */
        Integer swatch;
        Slider slider;
        /**
         * Sky id; when set, drawRow draws a preview and the label in place of the normal layout.
         */
        String sky;
        /** Receives the mouse button; null for rows that only display. */
        IntConsumer click;

        Row(String label, IntConsumer click) {
            this.label = label;
            this.click = click;
        }
    }

    /**
     * Created once per screen and reused; setOpen brackets each use with onOpen and onClose.
     */
    private final CrosshairPanel crosshairPanel = new CrosshairPanel();
    private final CooldownDisplayPanel cooldownPanel = new CooldownDisplayPanel();

    /** Module whose settings are expanded and whose panel is shown, or null. */
    private Module open;
    /**
     * Pixel offsets into the two row lists; the scroll handlers change them without bounds and
     * drawRows pulls them back into range on the next frame.
     */
    private int mainScroll;
    private int sideScroll;

    /**
     * Colour setting shown in the centred popup, or null; while set it takes every mouse click,
     * and a click outside it closes it.
     */
    private ColorSetting popup;
    /**
     * Runs once when the popup closes by Done, Escape, a click outside, a newer popup or the
     * screen closing; null when nothing has to follow the edit.
     */
    private Runnable popupDone;

    /** Key capture: the setter that receives the next key or mouse button, and whose row shows it. */
    private IntConsumer captureTarget;
    /**
     * A module or a KeyCodeSetting, compared by identity in keyRow to pick the one row that shows
     * "...".
     */
    private Object captureOwner;

    /**
     * Slider picked by a left click and moved by every drag until release; sliderX and sliderW
     * hold its track in screen pixels as clickRows computed them.
     */
    private Slider activeSlider;
    private int sliderX;
    private int sliderW;

    /**
     * HUD element being moved; the offsets keep the grab point under the cursor, so a click at
     * (120, 50) on a box at (100, 40) stores (20, 10), and dragging to (200, 90) moves the box to
     * (180, 80).
     */
    private DraggableHudElement hudDrag;
    private double hudDragOffsetX;
    private double hudDragOffsetY;

    /**
     * Set on the first close so repeated calls return at once; ClickGuiModule.onDisable reads it
     * through isClosing().
     */
    private boolean closing;

    public ClickGuiScreen() {
        super(class_2561.method_43470("ClickGui"));
    }

    boolean isClosing() {
        return closing;
    }

    // ---------- layout ----------

    private CrosshairModule openCrosshair() {
        // The identity test against CrosshairModule.get() guards the cast; null when nothing or
        // another module is open.
        return open != null && open == CrosshairModule.get() ? (CrosshairModule) open : null;
    }

    private CooldownDisplayModule openCooldown() {
        return open != null && open == CooldownDisplayModule.get() ? (CooldownDisplayModule) open : null;
    }

    private boolean crosshairInMain() {
        // True when the crosshair panel takes over the main frame in place of the module list,
        // which changes mainW, mainH and which click, drag and scroll handlers run.
        return openCrosshair() != null && crosshairPanel.isOccupyingMainWindow();
    }

    /**
     * The panels start left of centre so HUD elements near the left edge stay free to drag; on a
     * narrow window they start at the margin.
     */
    private int mainX() {
        // The centring reserves room for the list, the gap and a CooldownDisplayPanel-wide side
        // frame whichever module is open, so this x does not depend on the open module.
        return Math.max(MARGIN, (field_22789 - LIST_W - GAP - CooldownDisplayPanel.WIDTH) / 2);
    }

    private int mainW() {
        if (!crosshairInMain()) return LIST_W;
        return crosshairPanel.isEditView() ? CrosshairPanel.EDIT_WINDOW_WIDTH : CrosshairPanel.PICK_WINDOW_WIDTH;
    }

    private int mainH() {
        // The module list always spans the screen height less both margins.
        if (!crosshairInMain()) return field_22790 - 2 * MARGIN;
        // Kept on screen: the editor lays its grid, name field and Save out in the height given.
        return Math.min(field_22790 - 2 * MARGIN,
                crosshairPanel.isEditView() ? CrosshairPanel.EDIT_WINDOW_HEIGHT : CrosshairPanel.PICK_WINDOW_HEIGHT);
    }

    private int sideX() {
        return mainX() + mainW() + GAP;
    }

    private int sideW() {
        // Side width follows the open module; the row-based panels use SIDE_W, the same width
        // render and the click handlers pass to drawRows and clickRows.
        if (openCrosshair() != null) return CrosshairPanel.WIDTH;
        if (openCooldown() != null) return CooldownDisplayPanel.WIDTH;
        return SIDE_W;
    }

    private int sideH(List<Row> sideRows) {
        // Unlike the other cases, the crosshair side panel's height is not capped to the screen.
        if (openCrosshair() != null) return crosshairPanel.computeHeight(openCrosshair());
        // Kept on screen too; the cooldown list scrolls within the height given.
        if (openCooldown() != null) {
            return Math.min(field_22790 - 2 * MARGIN, cooldownPanel.computeHeight(openCooldown()));
        }
        // No panel and no side rows gives 0, which render takes as no side frame at all.
        if (sideRows == null) return 0;
        // Example: five 18-pixel rows give 30 + 90 + 8 = 128; a taller list is capped at the
        // screen height less margins and scrolls inside it.
        return Math.min(field_22790 - 2 * MARGIN, HEADER + totalHeight(sideRows) + PAD);
    }

    // ---------- rows ----------

    private List<Row> mainRows() {
        List<Row> rows = new ArrayList<>();
        // One header row per Category in enum order, each followed by that category's modules in
        // ModuleManager order; the ClickGui module never appears.
        for (Category category : Category.values()) {
            Row header = new Row(category.name(), null);
            header.header = true;
            rows.add(header);
            for (Module module : ModuleManager.INSTANCE.getModules()) {
                if (module.getCategory() != category || module instanceof ClickGuiModule) continue;
                // Left click toggles the module, right click opens it or closes it when it is
                // already open; other buttons do nothing.
                Row row = new Row(module.getName(), button -> {
                    if (button == 0) module.toggle();
                    else if (button == 1) setOpen(open == module ? null : module);
                });
                row.toggle = module.isEnabled();
                // The right-hand marker shows whether this module's settings are expanded.
                row.value = open == module ? "-" : "+";
                rows.add(row);
                if (module != open) continue;
                // CrosshairPanel covers every Crosshair setting, so only its key row is listed here.
                if (!(module instanceof CrosshairModule)) {
                    for (Setting setting : module.getSettings()) {
                        Row editor = settingRow(setting);
                        // Hidden settings and the StringSettings that settingRow turns into null
                        // are left out; isVisible is asked again on every rebuild.
                        if (editor != null && setting.isVisible()) rows.add(editor);
                    }
                }
                // The module itself is the capture owner, so only this row shows "..." while its
                // key is being captured.
                Row key = keyRow("Key", module, module::getKey, module::setKey);
                key.indent = 6;
                rows.add(key);
            }
        }
        return rows;
    }

    /**
     * Chooses the row kind by setting type: toggle, slider, mode cycler, colour swatch or key
     * capture, each indented 6 under its module row.
     */
    private Row settingRow(Setting setting) {
        Row row;
        if (setting instanceof BooleanSetting b) {
            row = toggleRow(b.getName(), b.getValue(), () -> b.setValue(!b.getValue()));
        } else if (setting instanceof NumberSetting n) {
            row = new Row(n.getName(), null);
            row.height = SLIDER_ROW;
            // The label uses getDecimals digits, a negative count treated as 0, so 2 decimals
            // shows 0.5 as 0.50; the getter and setter are method references, so a drag writes to
            // the setting itself.
            row.slider = new Slider(n::getValue, n::setValue, n.getMin(), n.getMax(), n.getStep(),
                    String.format(Locale.ROOT, "%." + Math.max(0, n.getDecimals()) + "f", n.getValue()));
        } else if (setting instanceof ModeSetting m) {
            row = new Row(m.getName(), button -> {
                if (button == 0) m.next();
                else if (button == 1) m.previous();
            });
            row.value = m.getMode();
        } else if (setting instanceof ColorSetting c) {
            // No done callback: each channel slider in the popup calls set on this setting
            // directly.
            row = new Row(c.getName(), button -> { if (button == 0) openPopup(c, null); });
            row.swatch = c.getArgb();
        } else if (setting instanceof KeyCodeSetting k) {
            row = keyRow(k.getName(), k, k::getKey, k::setKey);
        } else {
            // StringSettings are stored state with no editor.
            return null;
        }
        row.indent = 6;
        return row;
    }

    /** Left click captures the next key or mouse button; right click unbinds. */
    private Row keyRow(String label, Object owner, IntSupplier get, IntConsumer set) {
        // Left click only records set and owner; the key arrives later in method_25404, or the
        // mouse button in method_25402, which pass it to set. Right click writes KEY_NONE at once.
        Row row = new Row(label, button -> {
            if (button == 0) {
                captureTarget = set;
                captureOwner = owner;
            } else if (button == 1) {
                set.accept(Module.KEY_NONE);
            }
        });
        row.value = captureOwner == owner ? "..." : keyName(get.getAsInt());
        return row;
    }

    /** Rows of the side panel for CustomSky, DropSettings and ItemSwitch, or null for other modules. */
    private List<Row> sideRows() {
        // With nothing open there are no side rows; Crosshair and CooldownDisplay also end in the
        // final null branch, since their panels are drawn by their own classes.
        if (open == null) return null;
        List<Row> rows = new ArrayList<>();
        if (open == CustomSkyModule.get()) {
            CustomSkyModule sky = (CustomSkyModule) open;
            rows.add(toggleRow("Smooth", sky.isSmooth(), () -> sky.setSmooth(!sky.isSmooth())));
            // One SKY_ROW-high preview row per sky id, in getAllSkyIds order; left click selects
            // the sky and selected marks the current one.
            for (String id : CustomSkyResources.getAllSkyIds()) {
                Row row = new Row(CustomSkyResources.getDisplayName(id),
                        button -> { if (button == 0) sky.setSelectedSkyId(id); });
                row.sky = id;
                row.height = SKY_ROW;
                row.selected = id.equals(sky.getSelectedSkyId());
                rows.add(row);
            }
        } else if (open == DropSettingsModule.get()) {
            DropSettingsModule drops = (DropSettingsModule) open;
            // Its setters write drop_settings.json themselves.
            rows.add(toggleRow("2D", drops.is2DEnabled(), () -> drops.set2DEnabled(!drops.is2DEnabled())));
            rows.add(toggleRow("Physics", drops.isPhysicsEnabled(),
                    () -> drops.setPhysicsEnabled(!drops.isPhysicsEnabled())));
            rows.add(toggleRow("No Hitbox", drops.isNoHitboxEnabled(),
                    () -> drops.setNoHitboxEnabled(!drops.isNoHitboxEnabled())));
            // The slider hands back a double, rounded here to whole tenths; right click does
            // nothing since remove is null.
            rows.add(scaleRow("Scale", drops.getScaleInt(), v -> drops.setScaleInt((int) Math.round(v)), null));
            // Adds the held item at the current global scale; no player, an empty hand or an item
            // already listed does nothing.
            rows.add(actionRow("+ Add Held Item", ACCENT, () -> {
                String id = heldItemId();
                if (id != null && !drops.getCustomItems().containsKey(id)) drops.setCustomItemScale(id, drops.getScaleInt());
            }));
            // Per-item scales: drag to set, right click to remove.
            for (String id : new TreeSet<>(drops.getCustomItems().keySet())) {
                // Rows follow a sorted copy of the item ids, so their order is alphabetical and
                // stays the same from frame to frame.
                rows.add(scaleRow(id, drops.getCustomItems().get(id),
                        v -> drops.setCustomItemScale(id, (int) Math.round(v)), () -> drops.removeCustomItem(id)));
            }
        } else if (open == ItemSwitchModule.get()) {
            ItemSwitchModule items = (ItemSwitchModule) open;
            // A newly added item starts with DEFAULT_TEXTURE_ID; an item already present keeps its
            // texture.
            rows.add(actionRow("+ Add Held Item", ACCENT, () -> {
                String id = heldItemId();
                if (id != null && !items.getItemTextureOverrides().containsKey(id)) {
                    items.setItemTexture(id, ItemSwitchModule.DEFAULT_TEXTURE_ID);
                }
            }));
            for (String id : new TreeSet<>(items.getItemTextureOverrides().keySet())) {
                // Each item gets a toggle row named by its id, then indented rows below it, some
                // shown only in model mode or for firework star visuals.
                rows.add(toggleRow(id, items.isItemEnabled(id), () -> items.setItemEnabled(id, !items.isItemEnabled(id))));
                Row texture = new Row("Texture", button -> {
                    // Cycles through getAllTextureIds with wrap-around: with ids [a, b, c] and c
                    // current, left click gives a, and right click from a gives c. A texture
                    // missing from the list gives index -1, so left click picks the first and
                    // right click the last.
                    List<String> ids = CustomItemTextures.getAllTextureIds();
                    int index = ids.indexOf(items.getItemTexture(id));
                    if (button == 0) items.setItemTexture(id, ids.get((index + 1) % ids.size()));
                    else if (button == 1) items.setItemTexture(id, ids.get(index <= 0 ? ids.size() - 1 : index - 1));
                });
                texture.value = CustomItemTextures.getDisplayName(items.getItemTexture(id));
                texture.indent = 6;
                rows.add(texture);
                Row modelMode = toggleRow("Model Mode", items.isItemUsingModelMode(id),
                        () -> items.setItemUsingModelMode(id, !items.isItemUsingModelMode(id)));
                modelMode.indent = 6;
                rows.add(modelMode);
                if (items.isItemUsingModelMode(id)) {
                    // Left click takes the held item as the model; right click goes back to the item's own.
                    Row source = new Row("Model", button -> {
                        // An empty hand makes left click do nothing; right click stores an empty
                        // string as the model source.
                        if (button == 0 && heldItemId() != null) items.setItemModelSource(id, heldItemId());
                        else if (button == 1) items.setItemModelSource(id, "");
                    });
                    source.value = items.getItemModelSource(id);
                    source.indent = 6;
                    rows.add(source);
                }
                if (items.usesFireworkStarVisual(id)) {
                    ColorSetting tint = items.getItemTintColorSetting(id);
                    Row colour = new Row(tint.getName(), button -> {
                        // The done callback copies the popup's final ARGB into the item and saves
                        // when the popup closes; until then the channel sliders change only tint.
                        if (button == 0) openPopup(tint, () -> {
                            items.setItemTintColor(id, tint.getArgb());
                            items.saveAndSync();
                        });
                    });
                    colour.swatch = tint.getArgb();
                    colour.indent = 6;
                    rows.add(colour);
                }
                // The item is removed inside the click, and the next rebuild simply drops its
                // rows.
                Row remove = actionRow("Remove", REMOVE, () -> items.removeItem(id));
                remove.indent = 6;
                rows.add(remove);
            }
            // Runs after every row is built, so the add and remove actions are wrapped too; every
            // row in this branch has a non-null click, which the wrapper calls unchecked.
            for (Row row : rows) {
                IntConsumer click = row.click;
                // Its setters change only memory, so each edit is saved and applied.
                row.click = button -> { click.accept(button); items.saveAndSync(); };
            }
        } else {
            return null;
        }
        return rows;
    }

    private static Row toggleRow(String label, boolean on, Runnable flip) {
        // Only left click flips; the box shows the state captured when the row was built.
        Row row = new Row(label, button -> { if (button == 0) flip.run(); });
        row.toggle = on;
        return row;
    }

    private static Row actionRow(String label, int color, Runnable action) {
        // color replaces the label's default colour, as with the accent Add and Done rows and the
        // red Remove rows.
        Row row = new Row(label, button -> { if (button == 0) action.run(); });
        row.color = color;
        return row;
    }

    /** A DropSettings scale in tenths, 10-100 shown as 1.0x-10.0x; right click runs remove if given. */
    private static Row scaleRow(String label, int tenths, DoubleConsumer set, Runnable remove) {
        Row row = new Row(label, button -> { if (button == 1 && remove != null) remove.run(); });
        row.height = SLIDER_ROW;
        // The getter returns the value captured now, which holds because rows are rebuilt before
        // each draw and hit test; e.g. 25 shows as 2.5x and fills 15 of the 90 steps along the
        // track.
        row.slider = new Slider(() -> tenths, set, 10, 100, 1, String.format(Locale.ROOT, "%.1fx", tenths / 10.0));
        return row;
    }

    private List<Row> popupRows() {
        Color c = popup.getColor();
        // The preview row has no click, so it only shows the current colour.
        Row preview = new Row(popup.getName(), null);
        preview.swatch = popup.getArgb();
        List<Row> rows = new ArrayList<>(List.of(preview,
                channelRow("Red", c.getRed(), v -> popup.set(withChannel(0, v))),
                channelRow("Green", c.getGreen(), v -> popup.set(withChannel(1, v))),
                channelRow("Blue", c.getBlue(), v -> popup.set(withChannel(2, v))),
                channelRow("Alpha", c.getAlpha(), v -> popup.set(withChannel(3, v)))));
        // Done reaches popupDone through closePopup, the same as a click outside the popup.
        rows.add(actionRow("Done", ACCENT, this::closePopup));
        return rows;
    }

    private static Row channelRow(String label, int channel, DoubleConsumer set) {
        Row row = new Row(label, null);
        row.height = SLIDER_ROW;
        // Steps of 1 across 0-255; the label shows the channel's value as it was when the row was
        // built.
        row.slider = new Slider(() -> channel, set, 0, 255, 1, String.valueOf(channel));
        return row;
    }

    private Color withChannel(int index, double value) {
        // Rebuilds the colour from its current four channels with only index replaced, so each
        // slider leaves the others alone; 0-3 are red, green, blue and alpha as in popupRows.
        Color c = popup.getColor();
        int[] rgba = {c.getRed(), c.getGreen(), c.getBlue(), c.getAlpha()};
        rgba[index] = class_3532.method_15340((int) Math.round(value), 0, 255);
        return new Color(rgba[0], rgba[1], rgba[2], rgba[3]);
    }

    private int popupX() {
        // Centred horizontally; popupY centres the whole frame, header and padding included,
        // vertically.
        return (field_22789 - POPUP_W) / 2;
    }

    private int popupY(List<Row> rows) {
        return (field_22790 - HEADER - totalHeight(rows) - PAD) / 2;
    }

    // ---------- state changes ----------

    private void setOpen(Module module) {
        // The old panel is closed before open changes, because openCrosshair and openCooldown read
        // open; the new panel's onOpen runs after, and the side list starts again at the top.
        if (openCrosshair() != null) crosshairPanel.onClose(openCrosshair());
        if (openCooldown() != null) cooldownPanel.onClose(openCooldown());
        open = module;
        sideScroll = 0;
        if (openCrosshair() != null) crosshairPanel.onOpen();
        if (openCooldown() != null) cooldownPanel.onOpen();
    }

    private void openPopup(ColorSetting setting, Runnable done) {
        // Closing first runs the previous popup's done callback, so switching to another colour
        // still commits the earlier one.
        closePopup();
        popup = setting;
        popupDone = done;
    }

    private void closePopup() {
        // done runs only while a popup is actually shown, so closePopup with no popup open does
        // nothing but clear the fields.
        if (popup != null && popupDone != null) popupDone.run();
        popup = null;
        popupDone = null;
    }

    /** Id path of the main-hand item, or null with no player or an empty hand. */
    private static String heldItemId() {
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null) return null;
        class_1799 stack = mc.field_1724.method_6047();
        if (stack.method_7960()) return null;
        return class_7923.field_41178.method_10221(stack.method_7909()).method_12832();
    }

    /** Key names for the key rows: letters and digits as typed, F-keys, modifiers, mouse buttons. */
    private static String keyName(int key) {
        if (key == Module.KEY_NONE) return "None";
        if (KeyHelper.isMouse(key)) return "Mouse " + (KeyHelper.mouseButton(key) + 1);
        // GLFW codes 33-96 are printable ASCII, so letters and digits show as themselves, e.g.
        // GLFW_KEY_A (65) as "A"; the space key (32) falls through to "Key 32".
        if (key > 32 && key <= 96) return String.valueOf((char) key);
        // F1 through F25 are consecutive codes, so GLFW_KEY_F5 gives "F5".
        if (key >= GLFW.GLFW_KEY_F1 && key <= GLFW.GLFW_KEY_F25) return "F" + (key - GLFW.GLFW_KEY_F1 + 1);
        if (key >= GLFW.GLFW_KEY_LEFT_SHIFT && key <= GLFW.GLFW_KEY_RIGHT_SUPER) {
            // The eight modifier codes run left Shift, Ctrl, Alt, Super then right Shift, Ctrl,
            // Alt, Super; GLFW_KEY_RIGHT_CONTROL is 345, and (345 - 340) % 4 = 1 gives "R Ctrl".
            return (key < GLFW.GLFW_KEY_RIGHT_SHIFT ? "L " : "R ") + new String[]{"Shift", "Ctrl", "Alt", "Super"}[(key - GLFW.GLFW_KEY_LEFT_SHIFT) % 4];
        }
        return "Key " + key;
    }

    private List<DraggableHudElement> hudElements() {
        List<DraggableHudElement> out = new ArrayList<>();
        // Only modules that are DraggableHudElements, report themselves visible and have bounds
        // are listed, in ModuleManager order.
        for (Module module : ModuleManager.INSTANCE.getModules()) {
            if (module instanceof DraggableHudElement element && element.isHudElementVisible()
                    && element.getHudBounds() != null) {
                out.add(element);
            }
        }
        return out;
    }

    /** The last listed element wins where boxes overlap. */
    private DraggableHudElement hudElementAt(double mx, double my) {
        DraggableHudElement hit = null;
        for (DraggableHudElement element : hudElements()) {
            HudBounds b = element.getHudBounds();
            if (inside(mx, my, b.x(), b.y(), b.width(), b.height())) hit = element;
        }
        return hit;
    }

    // ---------- rendering ----------

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // The HUD is already drawn under the screen; only the draggable boxes are outlined.
        for (DraggableHudElement element : hudElements()) {
            HudBounds b = element.getHudBounds();
            // The outline is highlighted for the element being dragged or, when nothing is
            // dragged, for the one hudElementAt picks under the cursor.
            boolean hot = element == hudDrag || (hudDrag == null && element == hudElementAt(mouseX, mouseY));
            context.method_49601(b.x() - 1, b.y() - 1, b.width() + 2, b.height() + 2, hot ? ACCENT : 0x66FFFFFF);
        }
        class_327 tr = field_22793;
        int mainW = mainW();
        int mainH = mainH();
        drawFrame(context, tr, mainX(), MARGIN, mainW, mainH, crosshairInMain() ? null : "x_x");
        if (crosshairInMain()) {
            crosshairPanel.renderMainWindow(context, tr, openCrosshair(), mainX(), MARGIN, mainW, mainH,
                    mouseX, mouseY, TEXT, DIM, SEPARATOR, ACCENT);
        } else {
            // drawRows returns the scroll pulled back into range, which is stored so the next
            // scroll event starts from a valid offset.
            mainScroll = drawRows(context, tr, mainRows(), mainX(), MARGIN, mainW, mainH, mainScroll, mouseX, mouseY);
        }

        List<Row> sideRows = sideRows();
        int sideX = sideX();
        int sideH = sideH(sideRows);
        if (sideH > 0) {
            // open is non-null here, since every case that gives sideH above 0 needs an open
            // module.
            drawFrame(context, tr, sideX, MARGIN, sideW(), sideH, open.getName());
            if (openCrosshair() != null) {
                crosshairPanel.render(context, tr, openCrosshair(), sideX, MARGIN, sideH, mouseX, mouseY,
                        TEXT, DIM, SEPARATOR, ACCENT);
            } else if (openCooldown() != null) {
                cooldownPanel.render(context, tr, openCooldown(), sideX, MARGIN, sideH, mouseX, mouseY,
                        TEXT, DIM, SEPARATOR, ACCENT);
            } else {
                sideScroll = drawRows(context, tr, sideRows, sideX, MARGIN, SIDE_W, sideH, sideScroll, mouseX, mouseY);
            }
        }

        // Drawn last so the popup sits above both frames.
        if (popup != null) {
            List<Row> rows = popupRows();
            int h = HEADER + totalHeight(rows) + PAD;
            drawFrame(context, tr, popupX(), popupY(rows), POPUP_W, h, "Colour");
            drawRows(context, tr, rows, popupX(), popupY(rows), POPUP_W, h, 0, mouseX, mouseY);
        }
    }

    private static void drawFrame(class_332 context, class_327 tr, int x, int y, int w, int h, String title) {
        context.method_25294(x, y, x + w, y + h, SURFACE);
        context.method_49601(x, y, w, h, SEPARATOR);
        if (title != null) {
            context.method_51439(tr, class_2561.method_43470(title), x + 10, y + 10, ACCENT, false);
            context.method_25294(x + 10, y + HEADER - 6, x + w - 10, y + HEADER - 5, SEPARATOR);
        }
    }

    /** Draws the rows below the frame's header, clipped and scrolled; returns the clamped scroll. */
    private static int drawRows(class_332 context, class_327 tr, List<Row> rows, int x, int y, int w, int h,
                                int scroll, int mouseX, int mouseY) {
        // Rows are placed from HEADER below the frame top to PAD above its bottom, the same band
        // rowAt uses for hit-testing.
        int top = y + HEADER;
        int bottom = y + h - PAD;
        // Scroll bounds are 0 and the overflow: 300 pixels of rows in a 200-pixel band give 0 and
        // 100, and a list that fits gives 0 and 0.
        scroll = class_3532.method_15340(scroll, 0, Math.max(0, totalHeight(rows) - (bottom - top)));
        context.method_44379(x, top, x + w, bottom);
        int rowY = top - scroll;
        for (Row row : rows) {
            // Only rows overlapping the visible band are drawn, but every row still advances rowY
            // so positions match rowAt.
            if (rowY + row.height > top && rowY < bottom) {
                // Only rows with a click or a slider get the hover shade, and only while the
                // cursor is inside the visible band, not over a row scrolled behind the header.
                boolean hovered = row.click != null || row.slider != null;
                hovered &= inside(mouseX, mouseY, x + 6, rowY, w - 12, row.height - 1) && mouseY >= top && mouseY < bottom;
                drawRow(context, tr, row, x, rowY, w, hovered);
            }
            rowY += row.height;
        }
        context.method_44380();
        return scroll;
    }

    private static void drawRow(class_332 context, class_327 tr, Row row, int x, int y, int w, boolean hovered) {
        int left = x + 10 + row.indent;
        if (hovered) context.method_25294(x + 6, y + 1, x + w - 6, y + row.height - 1, 0x14FFFFFF);
        if (row.slider != null) {
            Slider s = row.slider;
            // Track width works out to w - 20 - indent, the same sliderW that clickRows sets, so
            // the drawn fill matches the drag position.
            int trackW = x + w - 10 - left;
            context.method_25294(left, y + 13, left + trackW, y + 15, SEPARATOR);
            // The range is divided by at least 1e-9, so a zero range gives no division by zero;
            // value 3 in 1-5 fills half the track.
            double pct = class_3532.method_15350((s.get().getAsDouble() - s.min()) / Math.max(1e-9, s.max() - s.min()), 0.0, 1.0);
            context.method_25294(left, y + 13, left + (int) (trackW * pct), y + 15, ACCENT);
            context.method_51439(tr, class_2561.method_43470(row.label + ": " + s.text()), left, y + 2, DIM, false);
            return;
        }
        if (row.sky != null) {
            // A 56-pixel preview at the left, given ACCENT instead of SEPARATOR when selected; the
            // label starts 6 pixels after it, centred in the row's height.
            CustomSkyPreviewRender.drawPreview(context, row.sky, left, y + 3, 56, row.height - 6, SURFACE,
                    row.selected ? ACCENT : SEPARATOR);
            context.method_51439(tr, class_2561.method_43470(truncate(row.label, 20)), left + 62, y + (row.height - 8) / 2,
                    row.selected || hovered ? TEXT : DIM, false);
            return;
        }
        if (row.toggle != null) {
            context.method_25294(left, y + 4, left + 8, y + 12, row.toggle ? ACCENT : 0xFF2C2C30);
            context.method_49601(left, y + 4, 8, 8, 0xFF3A3A40);
            // The label moves right past the 8-pixel box plus a 6-pixel gap.
            left += 14;
        }
        // Header rows use ACCENT, then an explicit color wins, then TEXT for hovered or enabled
        // rows and DIM for the rest.
        int color = row.header ? ACCENT : row.color != 0 ? row.color : hovered || Boolean.TRUE.equals(row.toggle) ? TEXT : DIM;
        context.method_51439(tr, class_2561.method_43470(truncate(row.label, 24)), left, y + 4, color, false);
        if (row.value != null) {
            String value = truncate(row.value, 14);
            context.method_51439(tr, class_2561.method_43470(value), x + w - 10 - tr.method_1727(value), y + 4, ACCENT, false);
        }
        if (row.swatch != null) {
            // A 10-pixel black square with the colour filling its inner 8 pixels, 22 pixels in
            // from the right edge.
            int sx = x + w - 22;
            context.method_25294(sx, y + 4, sx + 10, y + 14, 0xFF000000);
            context.method_25294(sx + 1, y + 5, sx + 9, y + 13, row.swatch);
        }
    }

    // ---------- input ----------

    /** Finds the row under the cursor in a frame laid out like drawRows; rowTop receives its y. */
    private Row rowAt(List<Row> rows, int x, int y, int w, int h, int scroll, double mx, double my) {
        int top = y + HEADER;
        // Clicks in the header band or the bottom padding find no row, matching what drawRows
        // leaves visible.
        if (!inside(mx, my, x, top, w, h - HEADER - PAD) || my >= y + h - PAD) return null;
        int rowY = top - scroll;
        for (Row row : rows) {
            // Heights are summed the same way drawRows does, so a rebuilt list with the same rows
            // hits the row that was drawn there.
            if (my >= rowY && my < rowY + row.height) {
                rowTop = rowY;
                return row;
            }
            rowY += row.height;
        }
        return null;
    }

    private int rowTop;

    /** Sends a click to a row list; every handled click marks the config dirty. */
    private boolean clickRows(List<Row> rows, int x, int y, int w, int h, int scroll, double mx, double my, int button) {
        Row row = rowAt(rows, x, y, w, h, scroll, mx, my);
        // A miss on every row still returns true when the cursor is anywhere inside the frame, so
        // clicks on the header, padding or empty space are consumed.
        if (row == null) return inside(mx, my, x, y, w, h);
        // Only left click starts a slider drag, and the value jumps to the cursor at once.
        if (row.slider != null && button == 0) {
            activeSlider = row.slider;
            sliderX = x + 10 + row.indent;
            sliderW = w - 20 - row.indent;
            slide(mx);
        } else if (row.click != null) {
            row.click.accept(button);
        }
        // Reached for any row hit, even one that only displays or ignores the button.
        ConfigManager.markDirty();
        return true;
    }

    /** Scrolls a slider under the cursor by its step, or else the list; false outside the frame. */
    private boolean scrollRows(List<Row> rows, int x, int y, int w, int h, double mx, double my, double amount,
                               boolean side) {
        if (!inside(mx, my, x, y, w, h)) return false;
        // rowAt gets the scroll of the list being handled, so the row found is the one drawn under
        // the cursor.
        Row row = rowAt(rows, x, y, w, h, side ? sideScroll : mainScroll, mx, my);
        if (row != null && row.slider != null) {
            Slider s = row.slider;
            // Scrolling over a slider moves it one step per scroll unit instead of scrolling the
            // list.
            setStepped(s, s.get().getAsDouble() + amount * s.step());
            ConfigManager.markDirty();
        } else if (side) {
            // 14 pixels per scroll unit; a positive amount lowers the offset toward the top, and
            // drawRows bounds the result next frame.
            sideScroll -= (int) (amount * 14);
        } else {
            mainScroll -= (int) (amount * 14);
        }
        return true;
    }

    /**
     * Snaps the cursor to the slider's step grid, as CrosshairPanel's sliders do. Example: min 1,
     * max 5, step 1 gives 4 steps; the cursor 60% along the track rounds 2.4 to 2 and sets 3.
     */
    private void slide(double mouseX) {
        // A track with no width sets the minimum instead of dividing by zero.
        double pct = sliderW <= 0 ? 0.0 : class_3532.method_15350((mouseX - sliderX) / sliderW, 0.0, 1.0);
        setStepped(activeSlider, activeSlider.min() + pct * (activeSlider.max() - activeSlider.min()));
        ConfigManager.markDirty();
    }

    /** Stores the value rounded to a whole number of steps from min and clamped to the range. */
    private static void setStepped(Slider s, double value) {
        // Rounds to the nearest step index: with min 10, max 100 and step 1 there are 90 steps, so
        // 55.4 gives index 45 and stores 55.
        int totalSteps = Math.max(1, (int) Math.round((s.max() - s.min()) / s.step()));
        int index = class_3532.method_15340((int) Math.round((value - s.min()) / s.step()), 0, totalSteps);
        // Math.min catches a last step that overshoots max: min 0, max 1, step 0.4 gives
        // Math.round(2.5) = 3 steps, and index 3 would be 1.2, stored as 1.
        s.set().accept(Math.min(s.max(), s.min() + index * s.step()));
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // A pending key capture takes the click before anything else, so a bind can go to an extra
        // mouse button.
        if (captureTarget != null) {
            // Left and right click cancel the capture; other buttons are bound.
            if (button > 1) {
                captureTarget.accept(KeyHelper.mouse(button));
                ConfigManager.markDirty();
            }
            captureTarget = null;
            captureOwner = null;
            return true;
        }
        if (popup != null) {
            // The popup is modal for clicks: one inside goes to its rows, one outside closes it
            // and runs its done callback, and both return true.
            List<Row> rows = popupRows();
            int h = HEADER + totalHeight(rows) + PAD;
            if (!clickRows(rows, popupX(), popupY(rows), POPUP_W, h, 0, mouseX, mouseY, button)) closePopup();
            return true;
        }
        // sideH ignores its argument while the cooldown panel is open, so the null passed below is
        // enough.
        CooldownDisplayModule cooldown = openCooldown();
        // The cooldown panel gets every click, so a click outside commits its open edit.
        if (cooldown != null && cooldownPanel.handleClick(cooldown, mouseX, mouseY, button, sideX(), MARGIN,
                sideH(null))) {
            return true;
        }
        CrosshairModule crosshair = openCrosshair();
        if (crosshair != null) {
            boolean handled = crosshairInMain() && inside(mouseX, mouseY, mainX(), MARGIN, mainW(), mainH())
                    && crosshairPanel.handleMainWindowClick(crosshair, mouseX, mouseY, button, mainX(), MARGIN,
                    mainW(), mainH());
            // The side panel is tried only when the main-frame click was not handled; its height
            // comes from computeHeight, as in render.
            handled = handled || crosshairPanel.handleClick(crosshair, mouseX, mouseY, button, sideX(), MARGIN,
                    crosshairPanel.computeHeight(crosshair));
            // A colour popup the panel asked for is opened whether or not the click counted as
            // handled.
            ColorSetting pending = crosshairPanel.consumePendingColorPopup();
            if (pending != null) openPopup(pending, null);
            if (handled) return true;
        }
        List<Row> sideRows = sideRows();
        if (sideRows != null && clickRows(sideRows, sideX(), MARGIN, SIDE_W, sideH(sideRows), sideScroll,
                mouseX, mouseY, button)) {
            return true;
        }
        // The module list takes clicks only while the crosshair panel is not in the main frame.
        if (!crosshairInMain() && clickRows(mainRows(), mainX(), MARGIN, LIST_W, mainH(), mainScroll,
                mouseX, mouseY, button)) {
            return true;
        }
        // Clicks in the crosshair main frame that the panel did not use are still swallowed, so
        // they never reach a HUD element underneath.
        if (crosshairInMain() && inside(mouseX, mouseY, mainX(), MARGIN, mainW(), mainH())) return true;
        // Only left click starts a HUD drag; clicks that get this far and miss every element
        // return false.
        DraggableHudElement element = button == 0 ? hudElementAt(mouseX, mouseY) : null;
        if (element != null) {
            hudDrag = element;
            hudDragOffsetX = mouseX - element.getHudBounds().x();
            hudDragOffsetY = mouseY - element.getHudBounds().y();
            return true;
        }
        return false;
    }

    @Override
    public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        // A slider drag is checked before a HUD drag; one click sets at most one of them.
        if (activeSlider != null) {
            slide(mouseX);
            return true;
        }
        if (hudDrag != null) {
            // Positions are rounded to whole pixels, and every drag event marks the config dirty.
            hudDrag.setHudPosition((int) Math.round(mouseX - hudDragOffsetX), (int) Math.round(mouseY - hudDragOffsetY));
            ConfigManager.markDirty();
            return true;
        }
        CrosshairModule crosshair = openCrosshair();
        if (crosshair != null) {
            if (crosshairInMain() && crosshairPanel.handleMainWindowDrag(mouseX, mouseY, button, mainX(), MARGIN,
                    mainW(), mainH())) {
                return true;
            }
            // The crosshair side panel's answer is returned directly, so no later handler runs
            // while the crosshair is open.
            return crosshairPanel.handlePanelDrag(crosshair, mouseX, mouseY, button, sideX(), MARGIN);
        }
        return false;
    }

    @Override
    public boolean method_25406(double mouseX, double mouseY, int button) {
        // Releasing any button ends every drag, the crosshair panel's size and paint drags
        // included.
        activeSlider = null;
        hudDrag = null;
        crosshairPanel.clearSizeDrag();
        crosshairPanel.clearPaintDrag();
        return true;
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double verticalAmount) {
        // While the popup is open only its rows scroll; a scroll outside it returns false.
        if (popup != null) {
            List<Row> rows = popupRows();
            return scrollRows(rows, popupX(), popupY(rows), POPUP_W, HEADER + totalHeight(rows) + PAD,
                    mouseX, mouseY, verticalAmount, false);
        }
        CooldownDisplayModule cooldown = openCooldown();
        if (cooldown != null && cooldownPanel.handleScroll(mouseX, mouseY, verticalAmount, sideX(), MARGIN,
                sideH(null))) {
            return true;
        }
        CrosshairModule crosshair = openCrosshair();
        if (crosshair != null) {
            if (crosshairInMain() && crosshairPanel.handleMainWindowScroll(mouseX, mouseY, verticalAmount, mainX(),
                    MARGIN, mainW(), mainH())) {
                return true;
            }
            if (crosshairPanel.handleScroll(crosshair, mouseX, mouseY, verticalAmount, sideX(), MARGIN,
                    crosshairPanel.computeHeight(crosshair))) {
                return true;
            }
        }
        List<Row> sideRows = sideRows();
        if (sideRows != null && scrollRows(sideRows, sideX(), MARGIN, SIDE_W, sideH(sideRows), mouseX, mouseY,
                verticalAmount, true)) {
            return true;
        }
        if (!crosshairInMain() && scrollRows(mainRows(), mainX(), MARGIN, LIST_W, mainH(), mouseX, mouseY,
                verticalAmount, false)) {
            return true;
        }
        // Reached only when no frame claimed the scroll; each unit changes the element's scale by
        // SCALE_STEP percent, so 100 becomes 110 for one unit up.
        DraggableHudElement element = hudElementAt(mouseX, mouseY);
        if (element != null) {
            element.setHudScalePercent(element.getHudScalePercent() + (float) verticalAmount * SCALE_STEP);
            ConfigManager.markDirty();
            return true;
        }
        return false;
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (captureTarget != null) {
            // Escape cancels; Backspace and Delete unbind.
            if (keyCode != GLFW.GLFW_KEY_ESCAPE) {
                // Escape can therefore never be bound.
                captureTarget.accept(keyCode == GLFW.GLFW_KEY_BACKSPACE || keyCode == GLFW.GLFW_KEY_DELETE ? Module.KEY_NONE : keyCode);
                ConfigManager.markDirty();
            }
            captureTarget = null;
            captureOwner = null;
            return true;
        }
        CrosshairModule crosshair = openCrosshair();
        // While either panel edits text it keeps every key, Escape included, so typing never
        // closes the popup or the screen.
        if (crosshair != null && (crosshairPanel.handleKey(keyCode, crosshair) || crosshairPanel.isEditingText())) {
            return true;
        }
        CooldownDisplayModule cooldown = openCooldown();
        if (cooldown != null && (cooldownPanel.handleKey(keyCode, cooldown) || cooldownPanel.isEditingText())) {
            return true;
        }
        // Escape closes the popup first and the screen only on a second press.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            if (popup != null) closePopup();
            else method_25419();
            return true;
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean method_25400(char chr, int modifiers) {
        if (openCrosshair() != null && crosshairPanel.handleChar(chr)) return true;
        return openCooldown() != null && cooldownPanel.handleChar(chr);
    }

    /**
     * Runs on every way the screen goes away: the panels' open edits are committed, the module ends
     * disabled, and a due config save is written.
     */
    @Override
    public void method_25432() {
        // The guard matters because module.disable() below reaches ClickGuiModule.onDisable, which
        // reads isClosing() to avoid closing this screen a second time.
        if (closing) return;
        closing = true;
        // Popup first, then setOpen(null), so the popup's done callback and the panels' onClose
        // run before the config save at the end.
        closePopup();
        setOpen(null);
        ClickGuiModule module = ClickGuiModule.get();
        if (module != null) module.disable();
        ConfigManager.saveIfDirty();
    }

    // ---------- helpers ----------

    private static int totalHeight(List<Row> rows) {
        int total = 0;
        for (Row row : rows) total += row.height;
        return total;
    }

    private static boolean inside(double mx, double my, int x, int y, int w, int h) {
        // Right and bottom edges are exclusive.
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    private static String truncate(String value, int max) {
        if (value == null) return "";
        // A 26-character label with max 24 keeps its first 23 characters plus the ellipsis, 24 in
        // all; null shows as empty.
        return value.length() <= max ? value : value.substring(0, max - 1) + "\u2026";
    }
}
