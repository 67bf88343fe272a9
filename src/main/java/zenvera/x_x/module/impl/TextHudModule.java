package zenvera.x_x.module.impl;

import zenvera.x_x.module.Category;
import zenvera.x_x.module.setting.BooleanSetting;
import zenvera.x_x.module.setting.ColorSetting;
import zenvera.x_x.module.setting.NumberSetting;
import zenvera.x_x.util.DraggableHudElement;
import zenvera.x_x.util.HudBounds;

import java.awt.Color;
import java.util.function.BooleanSupplier;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_332;

/**
 * Shared rendering logic for text HUD modules.
 *
 * <p>Subclasses provide the text via {@link #getDisplayText()} and the base color
 * via {@link #getDisplayColor()}. This base class handles scaling, positioning,
 * visibility, background/outline rendering, bold style, and dragging.</p>
 */
abstract class TextHudModule extends zenvera.x_x.module.Module implements DraggableHudElement {
    /**
     * Padding in pixels added on every side of the text whenever a background or outline is shown.
     * setHudPosition adds it back, so the stored X/Y always mark the text, not the box.
     */
    private static final int BOX_PADDING = 2;

    private final NumberSetting x;
    private final NumberSetting y;
    private final NumberSetting scale = new NumberSetting("Scale", 100, 50, 200, 0);
    private final ColorSetting color = new ColorSetting("Color", Color.WHITE);
    private final BooleanSetting shadow = new BooleanSetting("Text Shadow", true);
    private final BooleanSetting background = new BooleanSetting("Background", false);
    private final ColorSetting backgroundColor = new ColorSetting("Background Color", new Color(0, 0, 0, 128), background::getValue);
    private final BooleanSetting outline = new BooleanSetting("Outline", false);
    private final ColorSetting outlineColor = new ColorSetting("Outline Color", Color.WHITE, outline::getValue);
    private HudBounds bounds;
    private String cachedDisplayText;
    /**
     * A value of -1 means no width has been measured yet, so the first render always measures.
     */
    private int cachedTextWidth = -1;
    private boolean cachedBold;

    protected TextHudModule(String name, int defaultX, int defaultY) {
        super(name, Category.HUD, KEY_NONE);
        // X and Y are hidden from the settings list (the visibility supplier is always false) and
        // range over 0 to 10000. They change only through dragging.
        this.x = new NumberSetting("X", defaultX, 0, 10000, 0, () -> false);
        this.y = new NumberSetting("Y", defaultY, 0, 10000, 0, () -> false);

        addSetting(x);
        addSetting(y);
        addSetting(scale);
        addSetting(color);
        addSetting(shadow);
        addSetting(background);
        addSetting(backgroundColor);
        addSetting(outline);
        addSetting(outlineColor);
    }

    /**
     * Returns the text to display on the HUD.
     */
    protected abstract String getDisplayText();

    /**
     * Whether the text should be rendered in bold. Defaults to false.
     */
    protected boolean isBold() {
        return false;
    }

    /**
     * Returns the ARGB color used for rendering text.
     * Defaults to the color setting's ARGB value. Subclasses may override
     * to substitute a different color source.
     */
    protected int getDisplayColor() {
        return color.getArgb();
    }

    /**
     * Sets the visibility predicate for the color picker setting.
     */
    protected void setColorVisibility(BooleanSupplier visibility) {
        color.setVisibility(visibility);
    }

    @Override
    public void onRender(class_332 renderContext, float tickDelta) {
        if (!isHudElementVisible() || mc.field_1690.field_1842) {
            bounds = null;
            return;
        }

        String text = getDisplayText();
        boolean bold = isBold();
        int drawX = x.getValueInt();
        int drawY = y.getValueInt();
        int textWidth;
        // The width is measured only when the text or the bold flag changes. getDisplayText must
        // not return null, because equals is called on it.
        if (!text.equals(cachedDisplayText) || cachedTextWidth < 0 || cachedBold != bold) {
            textWidth = bold
                    ? mc.field_1772.method_27525(class_2561.method_43470(text).method_27692(class_124.field_1067))
                    : mc.field_1772.method_1727(text);
            cachedDisplayText = text;
            cachedTextWidth = textWidth;
            cachedBold = bold;
        } else {
            textWidth = cachedTextWidth;
        }
        // Font line height.
        int textHeight = 9;
        boolean hasBox = background.getValue() || outline.getValue();
        // With a box, the box starts 2 px up and left of the text. For example, text 40 px wide at
        // (10, 10) gives a 44x13 box at (8, 8), and the text is drawn at local (2, 2).
        int boxX = hasBox ? drawX - BOX_PADDING : drawX;
        int boxY = hasBox ? drawY - BOX_PADDING : drawY;
        int boxWidth = hasBox ? textWidth + BOX_PADDING * 2 : textWidth;
        int boxHeight = hasBox ? textHeight + BOX_PADDING * 2 : textHeight;
        int localTextX = hasBox ? (boxWidth - textWidth) / 2 : 0;
        int localTextY = hasBox ? (boxHeight - textHeight) / 2 : 0;
        // The scale setting is a percent, so 150 becomes 1.5.
        float renderScale = scale.getValueFloat() / 100f;

        // The translation comes before the scale, so the box corner stays at unscaled screen
        // coordinates and the box grows from that corner.
        renderContext.method_51448().method_22903();
        renderContext.method_51448().method_46416(boxX, boxY, 0);
        renderContext.method_51448().method_22905(renderScale, renderScale, 1f);

        if (background.getValue()) {
            renderContext.method_25294(0, 0, boxWidth, boxHeight, backgroundColor.getArgb());
        }

        if (outline.getValue()) {
            renderContext.method_49601(0, 0, boxWidth, boxHeight, outlineColor.getArgb());
        }

        // Bold text is drawn as a styled Text, plain text as a String.
        if (bold) {
            renderContext.method_51439(mc.field_1772, class_2561.method_43470(text).method_27692(class_124.field_1067),
                    localTextX, localTextY, getDisplayColor(), shadow.getValue());
        } else {
            renderContext.method_51433(mc.field_1772, text, localTextX, localTextY, getDisplayColor(), shadow.getValue());
        }

        // This pop must pair with the push above, or later HUD draws inherit this translation and
        // scale.
        renderContext.method_51448().method_22909();

        // The origin is unscaled and the size is scaled. A 44x13 box at 150% gives 66x20 (19.5
        // rounds to 20). The minimum of 1 keeps the bounds from being zero-sized.
        bounds = new HudBounds(
                boxX,
                boxY,
                Math.max(1, Math.round(boxWidth * renderScale)),
                Math.max(1, Math.round(boxHeight * renderScale))
        );
    }

    @Override
    public boolean isHudElementVisible() {
        return isEnabled() && mc.field_1724 != null && mc.field_1687 != null;
    }

    @Override
    public HudBounds getHudBounds() {
        return bounds;
    }

    @Override
    public void setHudPosition(int x, int y) {
        // Dragging reports the box corner. Adding the padding undoes the offset applied in
        // onRender.
        int padding = (background.getValue() || outline.getValue()) ? BOX_PADDING : 0;
        this.x.setValue(x + padding);
        this.y.setValue(y + padding);
    }

    @Override
    public float getHudScalePercent() {
        return scale.getValueFloat();
    }

    @Override
    public void setHudScalePercent(float scalePercent) {
        scale.setValue(scalePercent);
    }
}
