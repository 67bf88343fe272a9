/*
 * Holds the crosshair settings and draws a custom design as squares on the HUD, leaving the
 * vanilla reticle alone while the Vanilla mode is chosen. The design mode list is rebuilt from
 * CustomCrosshairs.listIds with Vanilla first. The selected id is loaded through
 * CustomCrosshairs.load and cached until the id changes or the cache is invalidated. renderCustom
 * reads the active design, the size multiplier and both colours, draws enlarged outline squares
 * first and then tinted fill squares over them. Each setter here marks the config dirty after
 * changing its setting.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.config.ConfigManager;
import zenvera.x_x.module.Category;
import zenvera.x_x.module.setting.BooleanSetting;
import zenvera.x_x.module.setting.ColorSetting;
import zenvera.x_x.module.setting.ModeSetting;
import zenvera.x_x.module.setting.NumberSetting;
import zenvera.x_x.util.CustomCrosshairs;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_332;
import net.minecraft.class_3532;

/**
 * Crosshair module: keeps the vanilla reticle or draws a custom pixel design.
 */
public final class CrosshairModule extends zenvera.x_x.module.Module {
    public static final String VANILLA_MODE = "Vanilla";

    private static CrosshairModule instance;

    private final ModeSetting design = new ModeSetting("Design", VANILLA_MODE);
    private final BooleanSetting center = new BooleanSetting("Center", true);
    /**
     * The supplier is true only while Vanilla is selected; the outline and colour settings below
     * use the negated test, and the outline thickness and colour also require Outline to be on.
     */
    private final BooleanSetting noAnimation = new BooleanSetting("NoAnimation", false,
            () -> VANILLA_MODE.equals(design.getMode()));
    private final NumberSetting size = new NumberSetting("Size", 1.0, 1.0, 5.0, 0);
    private final BooleanSetting outline = new BooleanSetting("Outline", true,
            () -> !VANILLA_MODE.equals(design.getMode()));
    private final NumberSetting outlineThickness = new NumberSetting("Outline Thickness", 1.0, 1.0, 5.0, 0,
            () -> !VANILLA_MODE.equals(design.getMode()) && outline.getValue());
    private final ColorSetting colour = new ColorSetting("Colour", Color.WHITE,
            () -> !VANILLA_MODE.equals(design.getMode()));
    private final ColorSetting outlineColour = new ColorSetting("Outline Colour", Color.BLACK,
            () -> !VANILLA_MODE.equals(design.getMode()) && outline.getValue());

    /**
     * Last loaded design and the id it was loaded for; getActiveDesign reuses the design only
     * while it is non-null and the id still matches.
     */
    private transient CustomCrosshairs.Design cachedDesign;
    private transient String cachedDesignSignature = "";
    /**
     * Joined mode list from the last rebuild, compared by refreshDesignModes to decide whether
     * setModes is needed.
     */
    private transient String lastDesignModesSignature = "";

    public static final float NO_ANIMATION_GRAY = 0.76f;

    public CrosshairModule() {
        super("Crosshair", Category.HUD, KEY_NONE);
        // The instance is published before settings are collected, and the mode list is filled
        // last so the design setting starts with Vanilla plus every id from
        // CustomCrosshairs.listIds.
        instance = this;
        collectSettings();
        refreshDesignModes();
    }

    public static CrosshairModule get() {
        return instance;
    }

    public ModeSetting getDesignSetting() {
        return design;
    }

    public NumberSetting getSizeSetting() {
        return size;
    }

    public NumberSetting getOutlineThicknessSetting() {
        return outlineThickness;
    }

    public ColorSetting getColourSetting() {
        return colour;
    }

    public ColorSetting getOutlineColourSetting() {
        return outlineColour;
    }

    public int getColourArgb() {
        return colour.getArgb();
    }

    public int getOutlineColourArgb() {
        return outlineColour.getArgb();
    }

    public boolean isCenterEnabled() {
        return center.getValue();
    }

    public boolean isOutlineEnabled() {
        return outline.getValue();
    }

    public void setOutlineEnabled(boolean value) {
        outline.setValue(value);
        ConfigManager.markDirty();
    }

    public int getOutlineThickness() {
        // Floors the value at 1, so an enabled outline grows each square by at least one pixel on
        // every side.
        return Math.max(1, outlineThickness.getValueInt());
    }

    public void setOutlineThickness(double value) {
        outlineThickness.setValue(value);
        ConfigManager.markDirty();
    }

    public boolean isNoAnimationEnabled() {
        return noAnimation.getValue();
    }

    public void setCenterEnabled(boolean value) {
        center.setValue(value);
        ConfigManager.markDirty();
    }

    public void setNoAnimationEnabled(boolean value) {
        noAnimation.setValue(value);
        ConfigManager.markDirty();
    }

    /** Pattern pixels to screen pixels multiplier (1–5). */
    public int getSize() {
        // Clamped again on read, so even a value outside 1..5 in the setting yields a cell of 1 to
        // 5 screen pixels.
        return class_3532.method_15340(size.getValueInt(), 1, 5);
    }

    public float getSizeScale() {
        return getSize();
    }

    public void setSize(double value) {
        // Rounds first and then clamps, so 2.6 is stored as 3.0 and 7 as 5.0.
        size.setValue(class_3532.method_15363(Math.round(value), 1.0f, 5.0f));
        ConfigManager.markDirty();
    }

    public String getSelectedDesignId() {
        // A null mode and Vanilla both give the empty string, which the other methods treat as no
        // custom design.
        String mode = design.getMode();
        if (mode == null || VANILLA_MODE.equals(mode)) {
            return "";
        }
        return mode;
    }

    public void setSelectedDesignId(String id) {
        // The list is rebuilt first; an id it lacks is appended so setMode can select it, and the
        // cached design is dropped so the next getActiveDesign loads the new id.
        refreshDesignModes();
        if (id == null || id.isEmpty() || VANILLA_MODE.equals(id)) {
            design.setMode(VANILLA_MODE);
        } else {
            if (!design.getModes().contains(id)) {
                List<String> modes = new ArrayList<>(design.getModes());
                modes.add(id);
                design.setModes(modes);
            }
            design.setMode(id);
        }
        cachedDesign = null;
        cachedDesignSignature = "";
        ConfigManager.markDirty();
    }

    public void clearSelectedDesign() {
        setSelectedDesignId("");
    }

    public void cycleDesignNext() {
        // Refreshing first lets cycling reach ids added since the last rebuild; the cache is
        // cleared because the mode now names another design.
        refreshDesignModes();
        design.next();
        invalidateDesignCache();
        ConfigManager.markDirty();
    }

    public void cycleDesignPrevious() {
        refreshDesignModes();
        design.previous();
        invalidateDesignCache();
        ConfigManager.markDirty();
    }

    /** Rebuilds the design list from the available custom design ids. */
    public void refreshDesignModes() {
        List<String> modes = new ArrayList<>();
        modes.add(VANILLA_MODE);
        modes.addAll(CustomCrosshairs.listIds());
        String signature = String.join("|", modes);
        // Both the joined ids and the list size must match to skip. After setSelectedDesignId
        // appends an unlisted id, the list is one longer, so the next call rebuilds it without
        // that id even though the signature is unchanged.
        if (signature.equals(lastDesignModesSignature) && design.getModes().size() == modes.size()) {
            return;
        }
        design.setModes(modes);
        lastDesignModesSignature = signature;
    }

    public boolean usesCustomDesign() {
        if (!isEnabled()) {
            return false;
        }
        String id = getSelectedDesignId();
        if (id.isEmpty()) {
            return false;
        }
        // getActiveDesign is called twice; a non-null first result is cached under the id, so the
        // second call returns it without loading again.
        return getActiveDesign() != null && !getActiveDesign().isEmpty();
    }

    public CustomCrosshairs.Design getActiveDesign() {
        String id = getSelectedDesignId();
        if (id.isEmpty()) {
            return null;
        }
        // A load that returns null leaves cachedDesign null, so the load is repeated on every call
        // until a design is returned.
        if (cachedDesign != null && id.equals(cachedDesignSignature)) {
            return cachedDesign;
        }
        cachedDesign = CustomCrosshairs.load(id);
        cachedDesignSignature = id;
        return cachedDesign;
    }

    public void invalidateDesignCache() {
        cachedDesign = null;
        cachedDesignSignature = "";
    }

    /**
     * Draws the custom design centred on the screen using the crosshair colour.
     */
    public void renderCustom(class_332 context, int screenWidth, int screenHeight) {
        CustomCrosshairs.Design active = getActiveDesign();
        if (active == null || active.isEmpty()) {
            return;
        }
        int cell = getSize();
        int grid = active.size();
        int mid = grid / 2;
        // Centres cell index grid/2 on the screen. Example: a 9-cell grid at size 2 on a 1920-wide
        // screen gives mid 4 and originX = round(960 - 4.5 * 2) = 951, so cell 4 covers 959 to
        // 961. With an even grid such as 8, cell 4 is centred rather than the line between cells 3
        // and 4.
        int originX = Math.round(screenWidth / 2.0f - (mid + 0.5f) * cell);
        int originY = Math.round(screenHeight / 2.0f - (mid + 0.5f) * cell);
        boolean drawOutline = outline.getValue();
        int thickness = drawOutline ? getOutlineThickness() : 0;
        int fillTint = colour.getArgb();
        int outlineArgb = outlineColour.getArgb();

        // Outline rectangles, each grown by the thickness, are drawn for every pixel with alpha
        // before any fill. The fills then paint over the inner parts, so only a border around the
        // shape remains.
        if (drawOutline) {
            for (int y = 0; y < grid; y++) {
                for (int x = 0; x < grid; x++) {
                    // The outline tests the raw pixel's alpha; the fill below tests the tinted
                    // value.
                    if ((active.get(x, y) >>> 24) == 0) {
                        continue;
                    }
                    int px = originX + x * cell;
                    int py = originY + y * cell;
                    context.method_25294(px - thickness, py - thickness,
                            px + cell + thickness, py + cell + thickness, outlineArgb);
                }
            }
        }

        for (int y = 0; y < grid; y++) {
            for (int x = 0; x < grid; x++) {
                // A pixel is skipped only when tintPixel returns 0, which happens only when its
                // tinted alpha is 0; with a tint alpha of 0 every fill is skipped while the
                // outline pass still draws.
                int argb = tintPixel(active.get(x, y), fillTint);
                if (argb == 0) {
                    continue;
                }
                int px = originX + x * cell;
                int py = originY + y * cell;
                context.method_25294(px, py, px + cell, py + cell, argb);
            }
        }
    }

    /** Multiplies the design pixel ARGB by the crosshair colour. */
    public static int tintPixel(int pixelArgb, int tintArgb) {
        // Each channel is multiplied and divided by 255 with integer truncation. Example: pixel
        // 0xFF808080 with tint 0x80FFFFFF gives a = 255 * 128 / 255 = 128 and r = g = b = 128, so
        // the result is 0x80808080. A zero pixel alpha, or a product that truncates to zero alpha,
        // returns 0 whatever the colour channels hold.
        int pa = (pixelArgb >>> 24) & 0xFF;
        if (pa == 0) {
            return 0;
        }
        int ta = (tintArgb >>> 24) & 0xFF;
        int a = pa * ta / 255;
        if (a == 0) {
            return 0;
        }
        int r = ((pixelArgb >> 16) & 0xFF) * ((tintArgb >> 16) & 0xFF) / 255;
        int g = ((pixelArgb >> 8) & 0xFF) * ((tintArgb >> 8) & 0xFF) / 255;
        int b = (pixelArgb & 0xFF) * (tintArgb & 0xFF) / 255;
        return (a << 24) | (r << 16) | (g << 8) | b;
    }
}
