/*
 * Tracks chosen items and shows a countdown HUD row for each one after it is used. The tracked
 * list is stored as a JSON array string in the Items setting. reloadTracked reparses that string
 * into the tracked list whenever it changes, and each mutator reloads first, then writes the list
 * back through saveTracked. Timers start from three paths: the static hooks noteItemUsed and
 * noteProjectileSpawned, which reach the single instance, and onTick, which restarts an expired
 * timer while use is held on a matching stack. onRender lays out one row per running timer, or one
 * per tracked item while ClickGuiScreen is open, and records the drawn rectangle for dragging.
 */
package zenvera.x_x.module.impl;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import zenvera.x_x.config.ConfigManager;
import zenvera.x_x.gui.ClickGuiScreen;
import zenvera.x_x.module.Category;
import zenvera.x_x.module.setting.BooleanSetting;
import zenvera.x_x.module.setting.ColorSetting;
import zenvera.x_x.module.setting.NumberSetting;
import zenvera.x_x.module.setting.StringSetting;
import zenvera.x_x.util.DraggableHudElement;
import zenvera.x_x.util.HudBounds;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_156;
import net.minecraft.class_1657;
import net.minecraft.class_1676;
import net.minecraft.class_1799;
import net.minecraft.class_2487;
import net.minecraft.class_2522;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_7923;

/**
 * Each constructor call replaces the static instance that get() and every static hook use, so only
 * the most recently constructed module receives events.
 */
public final class CooldownDisplayModule extends zenvera.x_x.module.Module implements DraggableHudElement {
    private static final Gson GSON = new Gson();
    private static final int ICON_SIZE   = 16;
    private static final int ROW_HEIGHT  = 18;
    private static final int ROW_GAP     = 2;
    private static final int TEXT_GAP    = 4;
    /**
     * Width of the placeholder rectangle drawn in the editor when there are no rows, so the
     * element can still be grabbed.
     */
    private static final int PLACEHOLDER_WIDTH = 90;
    /**
     * Timer length for newly added items, and for loaded entries that have no seconds field or a
     * non-finite value.
     */
    private static final double DEFAULT_SECONDS = 5.0;

    /**
     * Volatile so a write on one thread is visible to the static hooks on another;
     * isRuntimeEnabled still falls back to isEnabled when this is false.
     */
    private static volatile boolean runtimeEnabled = false;
    private static CooldownDisplayModule instance;

    /**
     * The condition supplier of these settings is constantly false, unlike backgroundColor and
     * outlineColor, whose supplier follows their toggle; x, y and scale are written by
     * setHudPosition and setHudScalePercent.
     */
    private final NumberSetting  x       = new NumberSetting ("X", 6.0, 0.0, 10000.0, 0, () -> false);
    private final NumberSetting  y       = new NumberSetting ("Y", 96.0, 0.0, 10000.0, 0, () -> false);
    private final NumberSetting  scale   = new NumberSetting ("Scale", 100.0, 50.0, 200.0, 0, () -> false);
    private final ColorSetting   textColor = new ColorSetting("Text Color", Color.WHITE, () -> false);
    private final BooleanSetting textShadow = new BooleanSetting("Text Shadow", true);
    private final BooleanSetting background = new BooleanSetting("Background", false);
    private final ColorSetting backgroundColor = new ColorSetting("Background Color",
            new Color(0, 0, 0, 128), background::getValue);
    private final BooleanSetting outline = new BooleanSetting("Outline", false);
    private final ColorSetting outlineColor = new ColorSetting("Outline Color", Color.WHITE,
            outline::getValue);
    /**
     * Persisted form of the list: a JSON array of objects with the fields id, nbt, exactNbt,
     * seconds, showIcon and label.
     */
    private final StringSetting itemsJson = new StringSetting("Items", "[]", 65536, () -> false);

    /**
     * Valid only after reloadTracked, and rebuilt with new objects whenever the JSON changes
     * outside saveTracked.
     */
    private final List<TrackedItem> tracked = new ArrayList<>();
    /**
     * The last JSON string parsed or written; saveTracked sets it to its own output, so the next
     * reload sees no change and keeps the live objects with their timers.
     */
    private String cachedItemsJson = "[]";
    /**
     * Screen rectangle from the last render, or null when nothing was drawn.
     */
    private HudBounds bounds;

    public CooldownDisplayModule() {
        super("CooldownDisplay", Category.ITEMS, KEY_NONE);
        instance = this;
        collectSettings();
        // Returns at once while the setting still holds its "[]" default, because cachedItemsJson
        // starts equal to that value.
        reloadTracked();
    }

    public static CooldownDisplayModule get() {
        return instance;
    }

    public static boolean isRuntimeEnabled() {
        // Either the flag or the instance's isEnabled is enough; with no instance and the flag
        // clear, every hook stays off.
        if (runtimeEnabled) return true;
        CooldownDisplayModule module = instance;
        return module != null && module.isEnabled();
    }

    @Override
    protected void onEnable() {
        runtimeEnabled = true;
        // Picks up any JSON change made while the module was disabled.
        reloadTracked();
    }

    @Override
    protected void onDisable() {
        runtimeEnabled = false;
    }

    @Override
    public void setEnabledSilently(boolean enabled) {
        super.setEnabledSilently(enabled);
        // Copies the new state into the static flag after the base class records it.
        runtimeEnabled = enabled;
    }

    /**
     * Passes confirmedUse false, so using an item whose timer is still running does not restart
     * that timer.
     */
    public static void noteItemUsed(class_1657 player, class_1268 hand) {
        if (!isRuntimeEnabled() || player == null || hand == null) return;
        // Only uses by the mc.field_1724 player count; a hook fired for any other player is
        // ignored.
        if (player != mc.field_1724) return;
        CooldownDisplayModule module = instance;
        if (module == null) return;
        module.startMatching(player.method_5998(hand), false);
    }

    /**
     * Neither hand is known at spawn, so both hands are tried with confirmedUse true, which
     * restarts running timers. The per-tick guard in startMatching stops an entry that matches
     * both hands from being started twice.
     */
    public static void noteProjectileSpawned(class_1297 entity) {
        if (!isRuntimeEnabled() || entity == null || mc.field_1724 == null || mc.field_1687 == null) return;
        if (!(entity instanceof class_1676)) return;
        class_1676 projectile = (class_1676) entity;
        class_1297 owner = projectile.method_24921();
        // Ownerless projectiles close to the player while use is held count as the player's own
        if (owner == null && mc.field_1690 != null && mc.field_1690.field_1904.method_1434()
                && entity.method_5858(mc.field_1724) < 16.0D) {
            owner = mc.field_1724;
        }
        if (owner != mc.field_1724) return;
        CooldownDisplayModule module = instance;
        if (module == null) return;
        module.startMatching(mc.field_1724.method_6047(), true);
        module.startMatching(mc.field_1724.method_6079(), true);
    }

    @Override
    public void onTick() {
        // Deadlines are wall-clock times, so timers keep running down while mc.field_1755 is set;
        // only the restart and clearing below are paused.
        if (mc.field_1724 == null || mc.field_1690 == null || mc.field_1755 != null) return;
        reloadTracked();
        // Milliseconds, matching the seconds * 1000 deadlines.
        long now = class_156.method_658();
        boolean useHeld = mc.field_1690.field_1904.method_1434();
        int tick = mc.field_1724.field_6012;
        for (TrackedItem item : tracked) {
            // Skips running timers and idle ones (cooldownEndMs 0), so only a timer that has just
            // expired gets handled. For example, holding use through a 5 s cooldown restarts it on
            // the first tick after it ends.
            if (remainingSeconds(item, now) > 0f || item.cooldownEndMs <= 0L) continue;
            if (useHeld && (matches(mc.field_1724.method_6047(), item)
                    || matches(mc.field_1724.method_6079(), item))) {
                // Prevents a second start within one player tick, for example when startMatching
                // already fired on this tick.
                if (item.lastTriggerTick == tick) continue;
                item.lastTriggerTick = tick;
                item.cooldownEndMs = now + Math.round(item.seconds * 1000.0);
            } else {
                // Marks the expired entry idle so later ticks skip it; after this, only a hook can
                // start it again.
                item.cooldownEndMs = 0L;
                item.lastTriggerTick = Integer.MIN_VALUE;
            }
        }
    }

    /**
     * Takes the main-hand stack, or the off-hand one when the main hand is empty. Returns false
     * when both hands are empty or an equivalent entry already exists.
     */
    public boolean addHeldItem() {
        if (mc.field_1724 == null) return false;
        class_1799 stack = mc.field_1724.method_6047();
        if (stack.method_7960()) stack = mc.field_1724.method_6079();
        if (stack.method_7960()) return false;
        reloadTracked();
        String id = itemId(stack);
        String nbt = encodeNbt(stack);
        for (TrackedItem item : tracked) {
            // An entry that ignores NBT blocks every variant of its id; an exact entry blocks only
            // an identical NBT string.
            if (item.itemId.equals(id) && (!item.exactNbt || nbt.equals(item.nbt))) return false;
        }
        TrackedItem item = new TrackedItem();
        item.itemId = id;
        item.nbt = nbt;
        // New entries match on id only, but the encoded NBT is still stored for the icon and for
        // exact matching if it is turned on later.
        item.exactNbt = false;
        item.seconds = DEFAULT_SECONDS;
        item.showIcon = true;
        item.label = "";
        tracked.add(item);
        saveTracked();
        return true;
    }

    /**
     * Repeats addHeldItem's empty-hand checks so that case gets its own message; a false result
     * from addHeldItem then means a duplicate.
     */
    public String tryAddHeldItem() {
        if (mc.field_1724 == null) return "Hold an item first";
        class_1799 stack = mc.field_1724.method_6047();
        if (stack.method_7960()) stack = mc.field_1724.method_6079();
        if (stack.method_7960()) return "Hold an item first";
        return addHeldItem() ? "Added held item" : "Already added";
    }

    public List<TrackedItem> getTrackedItems() {
        reloadTracked();
        // Returns the live list, not a copy; edits made directly on it are not saved until some
        // mutator calls saveTracked.
        return tracked;
    }

    /**
     * Like the index-based mutators below, ignores an out-of-range index and writes the freshly
     * reloaded list back through saveTracked.
     */
    public void removeTracked(int index) {
        reloadTracked();
        if (index < 0 || index >= tracked.size()) return;
        tracked.remove(index);
        saveTracked();
    }

    public void toggleExactNbt(int index) {
        reloadTracked();
        if (index < 0 || index >= tracked.size()) return;
        tracked.get(index).exactNbt = !tracked.get(index).exactNbt;
        saveTracked();
    }

    public void adjustSeconds(int index, double delta) {
        reloadTracked();
        if (index < 0 || index >= tracked.size()) return;
        TrackedItem item = tracked.get(index);
        // For example, 0.2 with delta -0.5 gives -0.3, which clampSeconds turns into 0.0.
        item.seconds = clampSeconds(item.seconds + delta);
        saveTracked();
    }

    public void setSeconds(int index, double seconds) {
        reloadTracked();
        if (index < 0 || index >= tracked.size()) return;
        tracked.get(index).seconds = clampSeconds(seconds);
        saveTracked();
    }

    public void toggleShowIcon(int index) {
        reloadTracked();
        if (index < 0 || index >= tracked.size()) return;
        tracked.get(index).showIcon = !tracked.get(index).showIcon;
        saveTracked();
    }

    public void setLabel(int index, String label) {
        reloadTracked();
        if (index < 0 || index >= tracked.size()) return;
        // A blank label makes displayName fall back to the item's name.
        tracked.get(index).label = label == null ? "" : label.trim();
        saveTracked();
    }

    /**
     * Clears every timer and trigger guard in memory; the saved list is untouched.
     */
    public static void resetCooldowns() {
        CooldownDisplayModule module = instance;
        if (module == null) return;
        module.reloadTracked();
        for (TrackedItem item : module.tracked) {
            item.cooldownEndMs = 0L;
            item.lastTriggerTick = Integer.MIN_VALUE;
        }
    }

    public boolean isTextShadow() {
        return textShadow.getValue();
    }

    public void setTextShadow(boolean value) {
        textShadow.setValue(value);
        // Each setter also marks the config dirty so the change is persisted.
        ConfigManager.markDirty();
    }

    public boolean isBackground() {
        return background.getValue();
    }

    public void setBackground(boolean value) {
        background.setValue(value);
        ConfigManager.markDirty();
    }

    public boolean isOutline() {
        return outline.getValue();
    }

    public void setOutline(boolean value) {
        outline.setValue(value);
        ConfigManager.markDirty();
    }

    /**
     * Starts the timer of every entry that matches the stack, at most once per entry per player
     * tick. With confirmedUse false a running timer is left alone; with true it is restarted. The
     * tick is 0 when there is no player.
     */
    private void startMatching(class_1799 stack, boolean confirmedUse) {
        if (stack == null || stack.method_7960()) return;
        reloadTracked();
        long now = class_156.method_658();
        int tick = mc.field_1724 == null ? 0 : mc.field_1724.field_6012;
        for (TrackedItem item : tracked) {
            if (item.lastTriggerTick == tick) continue;
            if (!matches(stack, item)) continue;
            if (!confirmedUse && remainingSeconds(item, now) > 0f) continue;
            item.lastTriggerTick = tick;
            // For example, 2.5 seconds at now = 10000 ms gives a deadline of 12500 ms.
            item.cooldownEndMs = now + Math.round(item.seconds * 1000.0);
        }
    }

    private boolean matches(class_1799 stack, TrackedItem item) {
        if (!itemId(stack).equals(item.itemId)) return false;
        if (!item.exactNbt) return true;
        // decodeStack falls back to a plain stack of the id if the stored NBT fails to decode, so
        // an exact entry never matches only when even that stack is empty.
        class_1799 stored = decodeStack(item);
        if (stored.method_7960()) return false;
        return Objects.equals(stack.method_7969(), stored.method_7969());
    }

    @Override
    public void onRender(class_332 context, float tickDelta) {
        if (!isHudElementVisible() || mc.field_1690.field_1842) {
            bounds = null;
            return;
        }
        reloadTracked();
        boolean editor = mc.field_1755 instanceof ClickGuiScreen;
        long now = class_156.method_658();
        List<HudRow> rows = new ArrayList<>();
        for (TrackedItem item : tracked) {
            float remaining = remainingSeconds(item, now);
            // Outside the editor only running timers are listed; inside it every entry is shown,
            // with idle ones reading Ready.
            if (remaining <= 0f && !editor) continue;
            // Locale.ROOT keeps a dot as the separator; for example, 3.456 s shows as 3.5.
            String timer = remaining > 0f
                    ? String.format(Locale.ROOT, "%.1f", remaining)
                    : "Ready";
            class_1799 icon = class_1799.field_8037;
            String text;
            int textX;
            if (item.showIcon) {
                icon = decodeStack(item);
                text = timer;
                // Text starts after the icon and gap (16 + 4 = 20) only when a stack could be
                // rebuilt; otherwise it starts at 0 with no icon.
                textX = icon.method_7960() ? 0 : ICON_SIZE + TEXT_GAP;
            } else {
                // Without an icon, the row names the item so that rows can be told apart.
                text = displayName(item) + " " + timer;
                textX = 0;
            }
            int width = textX + mc.field_1772.method_1727(text);
            rows.add(new HudRow(icon, text, textX, width));
        }

        int drawX = x.getValueInt();
        int drawY = y.getValueInt();
        float renderScale = scale.getValueFloat() / 100f;
        if (rows.isEmpty()) {
            // In the editor, for example at scale 150, the placeholder is 90 * 1.5 = 135 wide and
            // 18 * 1.5 = 27 tall; outside the editor there are no bounds.
            bounds = editor ? new HudBounds(drawX, drawY,
                    Math.max(1, Math.round(PLACEHOLDER_WIDTH * renderScale)),
                    Math.max(1, Math.round(ROW_HEIGHT * renderScale))) : null;
            return;
        }

        int maxWidth = 0;
        for (HudRow row : rows) maxWidth = Math.max(maxWidth, row.width);
        // For example, three rows give 3 * 18 + 2 * 2 = 58 units of height before scaling.
        int totalHeight = rows.size() * ROW_HEIGHT + Math.max(0, rows.size() - 1) * ROW_GAP;

        context.method_51448().method_22903();
        // All drawing below uses coordinates local to the element's corner, scaled by renderScale.
        context.method_51448().method_46416(drawX, drawY, 0f);
        context.method_51448().method_22905(renderScale, renderScale, 1f);

        if (background.getValue() || outline.getValue()) {
            // The box reaches 2 units past the rows on each side, but that padding is not counted
            // in bounds.
            int pad = 2;
            int boxW = maxWidth + pad * 2;
            int boxH = totalHeight + pad * 2;
            if (background.getValue()) {
                context.method_25294(-pad, -pad, -pad + boxW, -pad + boxH, backgroundColor.getArgb());
            }
            if (outline.getValue()) {
                // This call takes a width and height rather than a second corner, unlike the fill
                // call above, so both calls cover the same box.
                context.method_49601(-pad, -pad, boxW, boxH, outlineColor.getArgb());
            }
        }

        int rowY = 0;
        int color = textColor.getArgb();
        boolean shadow = textShadow.getValue();
        for (HudRow row : rows) {
            if (!row.icon.method_7960()) {
                context.method_51427(row.icon, 0, rowY);
            }
            // 9 is the font's line height; centres the text in the row
            context.method_51433(mc.field_1772, row.label, row.textX,
                    rowY + (ROW_HEIGHT - 9) / 2,
                    color, shadow);
            // Row pitch is 20 units: the 18-unit row plus the 2-unit gap.
            rowY += ROW_HEIGHT + ROW_GAP;
        }
        context.method_51448().method_22909();
        // For example, rows 80 wide and 58 tall give bounds of 80 by 58 at scale 100, and 40 by 29
        // at scale 50.
        bounds = new HudBounds(drawX, drawY,
                Math.max(1, Math.round(maxWidth * renderScale)),
                Math.max(1, Math.round(totalHeight * renderScale)));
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
     * A deadline of 0 means idle; otherwise the result is the time left in seconds, floored at 0,
     * so 1500 ms left gives 1.5.
     */
    private static float remainingSeconds(TrackedItem item, long now) {
        if (item.cooldownEndMs <= 0L) return 0f;
        return Math.max(0f, (item.cooldownEndMs - now) / 1000f);
    }

    /**
     * Rebuilt entries are new objects, so running timers and cached icons are lost. Non-object
     * elements and entries without an id are skipped. Any parse or type error empties the whole
     * list, but cachedItemsJson is already updated, so the same bad string is not reparsed on
     * every call.
     */
    private void reloadTracked() {
        String raw = itemsJson.getValue();
        if (raw.equals(cachedItemsJson)) return;
        cachedItemsJson = raw;
        tracked.clear();
        try {
            JsonArray array = JsonParser.parseString(raw).getAsJsonArray();
            for (JsonElement element : array) {
                if (!element.isJsonObject()) continue;
                JsonObject object = element.getAsJsonObject();
                TrackedItem item = new TrackedItem();
                item.itemId = object.has("id") ? object.get("id").getAsString() : "";
                item.nbt = object.has("nbt") ? object.get("nbt").getAsString() : "";
                item.exactNbt = object.has("exactNbt") && object.get("exactNbt").getAsBoolean();
                item.seconds = object.has("seconds")
                        ? clampSeconds(object.get("seconds").getAsDouble())
                        : DEFAULT_SECONDS;
                // showIcon defaults to true when the field is absent.
                item.showIcon = !object.has("showIcon") || object.get("showIcon").getAsBoolean();
                item.label = object.has("label") ? object.get("label").getAsString() : "";
                if (!item.itemId.isEmpty()) tracked.add(item);
            }
        } catch (Exception ignored) {
            tracked.clear();
        }
    }

    /**
     * Records its own output as cachedItemsJson before storing it, so the next reloadTracked keeps
     * these objects and their timers.
     */
    private void saveTracked() {
        JsonArray array = new JsonArray();
        for (TrackedItem item : tracked) {
            JsonObject object = new JsonObject();
            object.addProperty("id", item.itemId);
            object.addProperty("nbt", item.nbt);
            object.addProperty("exactNbt", item.exactNbt);
            object.addProperty("seconds", item.seconds);
            object.addProperty("showIcon", item.showIcon);
            object.addProperty("label", item.label == null ? "" : item.label);
            array.add(object);
        }
        cachedItemsJson = GSON.toJson(array);
        itemsJson.setValue(cachedItemsJson);
        ConfigManager.markDirty();
    }

    /**
     * The public fields are the ones saveTracked writes; the others hold runtime state only.
     */
    public static final class TrackedItem {
        public String itemId = "";
        public String nbt = "";
        public boolean exactNbt;
        public double seconds = DEFAULT_SECONDS;
        public boolean showIcon = true;
        public String label = "";

        /**
         * Absolute deadline in milliseconds; 0 means idle.
         */
        transient long cooldownEndMs;
        /**
         * Player tick of the last start, used to block a second start in the same tick; MIN_VALUE
         * means none.
         */
        transient int lastTriggerTick = Integer.MIN_VALUE;
        /**
         * Filled by decodeStack on first use and kept for the lifetime of this object.
         */
        transient class_1799 cachedIcon;
    }

    /**
     * label here is the row text (a timer, or a name plus a timer), not TrackedItem.label.
     */
    private record HudRow(class_1799 icon, String label, int textX, int width) {}

    public static String displayName(TrackedItem item) {
        if (item.label != null && !item.label.isBlank()) return item.label.trim();
        return nameFor(item);
    }

    public static class_1799 iconFor(TrackedItem item) {
        return decodeStack(item);
    }

    /**
     * Uses the rebuilt stack's name, or the raw id string when no stack can be built.
     */
    public static String nameFor(TrackedItem item) {
        class_1799 stack = decodeStack(item);
        if (!stack.method_7960()) return stack.method_7964().getString();
        return item.itemId;
    }

    /**
     * Prefers the stack decoded from the saved NBT; when that is empty or fails, builds a plain
     * stack from the id if the registry contains it. The result is cached even when empty, so a
     * failed id is not retried.
     */
    private static class_1799 decodeStack(TrackedItem item) {
        if (item.cachedIcon != null) return item.cachedIcon;
        class_1799 stack = class_1799.field_8037;
        if (item.nbt != null && !item.nbt.isEmpty()) {
            try {
                stack = class_1799.method_7915(class_2522.method_10718(item.nbt));
            } catch (Exception ignored) {
                stack = class_1799.field_8037;
            }
        }
        if (stack.method_7960()) {
            class_2960 id = parseId(item.itemId);
            if (id != null && class_7923.field_41178.method_10250(id)) {
                stack = new class_1799(class_7923.field_41178.method_10223(id));
            }
        }
        item.cachedIcon = stack;
        return stack;
    }

    private static String itemId(class_1799 stack) {
        class_2960 id = class_7923.field_41178.method_10221(stack.method_7909());
        // Falls back to an empty string when the registry returns no key.
        return id == null ? "" : id.toString();
    }

    private static String encodeNbt(class_1799 stack) {
        class_1799 copy = stack.method_7972();
        // Forcing the count to 1 makes the same item held in stacks of different sizes encode to
        // the same string, so addHeldItem treats them as duplicates.
        copy.method_7939(1);
        return copy.method_7953(new class_2487()).toString();
    }

    /**
     * Returns null for empty input or when the identifier constructor throws on the string.
     */
    private static class_2960 parseId(String raw) {
        if (raw == null || raw.isEmpty()) return null;
        try {
            return new class_2960(raw);
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Non-finite input becomes 5.0 and negative input becomes 0.0; anything else is rounded to one
     * decimal, so 2.44 gives 2.4 and 2.46 gives 2.5.
     */
    private static double clampSeconds(double seconds) {
        if (!Double.isFinite(seconds)) return DEFAULT_SECONDS;
        if (seconds < 0.0) return 0.0;
        return Math.round(seconds * 10.0) / 10.0;
    }
}
