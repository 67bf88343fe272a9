/*
 * Holds the settings for drawing entity hitboxes and turns them into plain cached values, with
 * colors as floats from 0 to 1 and a clamped line width. refreshRenderCache fills that cache from
 * the constructor, onEnable and the Nearest and PlayersOnly callbacks, and onTick calls it again
 * whenever a live setting differs from its cached copy. shouldDrawHitbox filters entities through
 * the cached flags and, in Nearest mode, through one closest class_1657 that is recomputed at most
 * once per world time and tickDelta pair. The F3+B setting is mirrored separately into a boolean
 * flag on the object returned by client.method_1561().
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.config.ConfigManager;
import zenvera.x_x.module.Category;
import zenvera.x_x.module.setting.BooleanSetting;
import zenvera.x_x.module.setting.ColorSetting;
import zenvera.x_x.module.setting.NumberSetting;

import java.awt.Color;
import java.util.List;

import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_310;
import net.minecraft.class_638;
import net.minecraft.class_898;

public final class HitBoxesModule extends zenvera.x_x.module.Module {
    /**
     * Squared limit of 10000 compared against method_5858, so a player whose squared distance is
     * exactly 10000 can still be picked.
     */
    private static final double NEAREST_RADIUS_SQ = 100.0 * 100.0;
    /**
     * Set to the most recently constructed module; get() returns null until one exists.
     */
    private static HitBoxesModule instance;

    private final BooleanSetting f3PlusB = new BooleanSetting("F3+B", false);
    private final BooleanSetting nearest = new BooleanSetting("Nearest", false, this::isEnabled);
    private final BooleanSetting playersOnly = new BooleanSetting("PlayersOnly", false, this::isEnabled);
    private final NumberSetting lineWidth = new NumberSetting("Line Width", 1.0, 0.1, 1.0, 1, this::isEnabled);
    private final BooleanSetting showLookVector = new BooleanSetting("Look Vector", true, this::isEnabled);
    private final ColorSetting color = new ColorSetting("Color", new Color(255, 255, 0, 180), this::isEnabled);
    private final BooleanSetting rangeColor = new BooleanSetting("Target Color", false, this::isEnabled);
    /**
     * Its supplier is true only while the module is enabled and Target Color is on.
     */
    private final ColorSetting targetedColor = new ColorSetting("Targeted Color", new Color(0, 255, 0, 220), () -> isEnabled() && rangeColor.getValue());

    /**
     * Integer.MIN_VALUE only marks the key as unset before the first refresh, which the
     * constructor runs at once.
     */
    private int cachedColorKey = Integer.MIN_VALUE;
    private float cachedRed = 1.0f;
    private float cachedGreen = 1.0f;
    private float cachedBlue = 1.0f;
    private float cachedAlpha = 1.0f;
    private float cachedLineWidth = 1.0f;
    private boolean cachedShowLookVector = true;
    private boolean cachedRangeColor = false;
    private int cachedTargetColorKey = Integer.MIN_VALUE;
    private float cachedTargetRed = 0.0f;
    private float cachedTargetGreen = 1.0f;
    private float cachedTargetBlue = 0.0f;
    private float cachedTargetAlpha = 1.0f;
    private boolean cachedNearest = false;
    private boolean cachedPlayersOnly = false;
    /**
     * The time and delta of the last nearest search; the MIN_VALUE and NaN resets force the next
     * call to search again, since NaN never compares equal to any tickDelta.
     */
    private long lastNearestWorldTime = Long.MIN_VALUE;
    private float lastNearestTickDelta = Float.NaN;
    private class_1657 nearestPlayer;

    public HitBoxesModule() {
        super("HitBoxes", Category.PLAYER, KEY_NONE);
        instance = this;

        collectSettings();
        // Callbacks are attached after collectSettings and before the first cache fill, so the
        // cache is valid as soon as construction ends.
        f3PlusB.setChangeCallback(HitBoxesModule::syncVanillaHitboxes);
        nearest.setChangeCallback(this::refreshRenderCache);
        playersOnly.setChangeCallback(this::refreshRenderCache);
        refreshRenderCache();
    }

    public static HitBoxesModule get() {
        return instance;
    }

    public static void syncVanillaHitboxes() {
        // Changes made while a config is loading are ignored here, and applyStartupHook calls this
        // again to push the stored value.
        if (ConfigManager.isLoading()) return;

        HitBoxesModule module = instance;
        if (module == null) return;

        setVanillaHitboxes(module.f3PlusB.getValue());
    }

    @Override
    public void applyStartupHook() {
        super.applyStartupHook();
        syncVanillaHitboxes();
    }

    @Override
    protected void onEnable() {
        refreshRenderCache();
    }

    @Override
    protected void onDisable() {
        // Drops the stored player so that no reference outlives the disabled module and a later
        // search starts from scratch.
        nearestPlayer = null;
        lastNearestWorldTime = Long.MIN_VALUE;
        lastNearestTickDelta = Float.NaN;
    }

    public double getLineWidth() {
        // Clamps to the range 0.1 to 1.0, so a stored 1.5 yields 1.0 and 0.05 yields 0.1.
        return Math.max(0.1, Math.min(1.0, lineWidth.getValue()));
    }

    public boolean isLookVectorShown() {
        return showLookVector.getValue();
    }

    public Color getHitboxColor() {
        return color.getColor();
    }

    /**
     * These return the values copied by the last refreshRenderCache call, so they can trail a
     * setting change until the next onTick or callback.
     */
    public float getCachedRed() { return cachedRed; }
    public float getCachedGreen() { return cachedGreen; }
    public float getCachedBlue() { return cachedBlue; }
    public float getCachedAlpha() { return cachedAlpha; }
    public float getCachedLineWidth() { return cachedLineWidth; }
    public boolean getCachedShowLookVector() { return cachedShowLookVector; }
    public boolean getCachedRangeColorEnabled() { return cachedRangeColor; }
    public float getCachedTargetRed() { return cachedTargetRed; }
    public float getCachedTargetGreen() { return cachedTargetGreen; }
    public float getCachedTargetBlue() { return cachedTargetBlue; }
    public float getCachedTargetAlpha() { return cachedTargetAlpha; }

    public boolean shouldDrawHitbox(class_1297 entity, float tickDelta) {
        // PlayersOnly is checked first, so with both flags on, non-class_1657 entities are never
        // drawn.
        if (cachedPlayersOnly && !(entity instanceof class_1657)) {
            return false;
        }
        if (!cachedNearest) {
            return true;
        }
        // Nearest mode limits only class_1657 entities; every other entity passes.
        if (!(entity instanceof class_1657)) {
            return true;
        }

        refreshNearest(tickDelta);
        // When no player is in range nearestPlayer is null, so no class_1657 passes.
        return entity == nearestPlayer;
    }

    // Recomputes the closest visible player at most once per world time and tick delta
    private void refreshNearest(float tickDelta) {
        class_310 client = class_310.method_1551();
        class_638 world = client.field_1687;
        class_1657 self = client.field_1724;

        // With no world or no local player, the stored state is reset so that the next valid frame
        // searches again.
        if (world == null || self == null) {
            nearestPlayer = null;
            lastNearestWorldTime = Long.MIN_VALUE;
            lastNearestTickDelta = Float.NaN;
            return;
        }

        long time = world.method_8510();
        // Calls for many entities in one frame share the same time and delta, so only the first
        // one runs the loop.
        if (time == lastNearestWorldTime && tickDelta == lastNearestTickDelta) {
            return;
        }

        lastNearestWorldTime = time;
        lastNearestTickDelta = tickDelta;

        List<? extends class_1657> players = world.method_18456();
        class_1657 closest = null;
        double closestDistSq = NEAREST_RADIUS_SQ;

        for (int i = 0, size = players.size(); i < size; i++) {
            class_1657 other = players.get(i);
            // The local player and any player for which method_7325 or method_31481 returns true
            // are never candidates.
            if (other == self || other.method_7325() || other.method_31481()) {
                continue;
            }

            double distSq = self.method_5858(other);
            // Using <= means that on a tie the later player in the list wins; with players at
            // squared distances 400 and 2500, the one at 400 is kept.
            if (distSq <= closestDistSq) {
                closestDistSq = distSq;
                closest = other;
            }
        }

        nearestPlayer = closest;
    }

    private void refreshRenderCache() {
        Color c = color.getColor();
        cachedRed = c.getRed() / 255.0f;
        cachedGreen = c.getGreen() / 255.0f;
        cachedBlue = c.getBlue() / 255.0f;
        cachedAlpha = c.getAlpha() / 255.0f;
        cachedLineWidth = (float) getLineWidth();
        cachedShowLookVector = showLookVector.getValue();
        cachedColorKey = color.getArgb();
        cachedRangeColor = rangeColor.getValue();
        cachedNearest = nearest.getValue();
        cachedPlayersOnly = playersOnly.getValue();

        // Turning Nearest off clears the stored player and search keys, so a stale choice cannot
        // return when it is turned on again.
        if (!cachedNearest) {
            nearestPlayer = null;
            lastNearestWorldTime = Long.MIN_VALUE;
            lastNearestTickDelta = Float.NaN;
        }

        Color target = targetedColor.getColor();
        cachedTargetRed = target.getRed() / 255.0f;
        cachedTargetGreen = target.getGreen() / 255.0f;
        cachedTargetBlue = target.getBlue() / 255.0f;
        cachedTargetAlpha = target.getAlpha() / 255.0f;
        cachedTargetColorKey = targetedColor.getArgb();
    }

    @Override
    public void onTick() {
        int key = color.getArgb();
        int targetKey = targetedColor.getArgb();
        double width = lineWidth.getValue();
        boolean look = showLookVector.getValue();
        boolean targetColorEnabled = rangeColor.getValue();
        boolean nearestEnabled = nearest.getValue();
        boolean playersOnlyEnabled = playersOnly.getValue();

        // Only when some setting no longer matches its cached copy does the whole cache get
        // rebuilt, so unchanged ticks copy nothing.
        if (key != cachedColorKey ||
            targetKey != cachedTargetColorKey ||
            width != cachedLineWidth ||
            look != cachedShowLookVector ||
            targetColorEnabled != cachedRangeColor ||
            nearestEnabled != cachedNearest ||
            playersOnlyEnabled != cachedPlayersOnly) {
            refreshRenderCache();
        }
    }

    private static void setVanillaHitboxes(boolean visible) {
        class_310 client = class_310.method_1551();
        if (client == null) return;

        class_898 dispatcher = client.method_1561();
        if (dispatcher == null) return;

        // The setter runs only when the current flag differs from the wanted value, so repeated
        // syncs cause no redundant writes.
        if (dispatcher.method_3958() != visible) {
            dispatcher.method_3955(visible);
        }
    }
}
