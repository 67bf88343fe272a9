/*
 * Keeps vanilla items' inventory models in line with ItemSwitchModule settings while the game
 * runs. apply collects the items in model mode, each pointed at another item's inventory model,
 * and those in texture mode, each pointed at a baked minecraft:item_switch_live/<item> model,
 * writes these into the renderer's class_763, restores items from the previous pass that are no
 * longer mapped, and records the new set in REMAPPED. When the client, renderer or baked models
 * aren't ready, or a live model isn't baked, it sets pendingLiveApply, and flushPendingIfReady
 * reruns apply until the flag stays clear. shouldBakeTextureOverride picks the items that need a
 * live model, and textureOverrideModelId gives the id it is found under.
 */
package zenvera.x_x.util;

import zenvera.x_x.mixin.BakedModelManagerAccessor;
import zenvera.x_x.module.impl.ItemSwitchModule;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_1087;
import net.minecraft.class_1091;
import net.minecraft.class_1092;
import net.minecraft.class_1792;
import net.minecraft.class_1802;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_763;
import net.minecraft.class_7923;
import net.minecraft.class_918;

/**
 * Applies item model remaps from {@link ItemSwitchModule} in-game.
 */
public final class ItemSwitchLiveModels {

    /** Prefix for baked texture-override models under vanilla namespace. */
    public static final String TEXTURE_MODEL_PREFIX = "item_switch_live/";

    /**
     * Items currently pointed away from their own inventory model; apply and resetRemapsToOwnIds
     * use it to know which items to restore.
     */
    private static final Set<class_1792> REMAPPED = new HashSet<>();
    /**
     * Set whenever an apply could not finish; only apply clears it, so flushPendingIfReady retries
     * until a pass gets through.
     */
    private static boolean pendingLiveApply;

    private ItemSwitchLiveModels() {
    }

    /**
     * E.g. "Diamond_Sword" gives minecraft:item_switch_live/diamond_sword with the inventory
     * variant; apply looks up the baked model under this same id.
     */
    public static class_1091 textureOverrideModelId(String itemId) {
        return new class_1091(
                class_2960.method_43902("minecraft", TEXTURE_MODEL_PREFIX + sanitizePath(itemId)),
                "inventory"
        );
    }

    /**
     * Lower-cases ASCII A–Z by adding 32 and turns every other character outside a–z, 0–9 and _
     * into _, so "iron.sword-2" becomes "iron_sword_2". Null or empty gives an empty path.
     */
    private static String sanitizePath(String itemId) {
        if (itemId == null || itemId.isEmpty()) {
            return "";
        }
        StringBuilder out = new StringBuilder(itemId.length());
        for (int i = 0; i < itemId.length(); i++) {
            char c = itemId.charAt(i);
            if (c >= 'A' && c <= 'Z') {
                c = (char) (c + 32);
            }
            if ((c >= 'a' && c <= 'z') || (c >= '0' && c <= '9') || c == '_') {
                out.append(c);
            } else {
                out.append('_');
            }
        }
        return out.toString();
    }

    /** True when baker should load an extra texture-override model for this item. */
    public static boolean shouldBakeTextureOverride(String itemPath) {
        // Ids already under the live prefix are refused, so a live model never gets a live
        // override of its own.
        if (itemPath == null || itemPath.isEmpty() || itemPath.startsWith(TEXTURE_MODEL_PREFIX)) {
            return false;
        }
        ItemSwitchModule module = ItemSwitchModule.get();
        // Only runtime-enabled, enabled, texture-mode items with a texture other than empty or
        // "default" qualify; model-mode items use another item's model instead.
        if (module == null || !ItemSwitchModule.isRuntimeEnabled()
                || !module.isItemEnabled(itemPath)
                || module.isItemUsingModelMode(itemPath)) {
            return false;
        }
        String textureId = module.getItemTexture(itemPath);
        return textureId != null && !textureId.isEmpty() && !"default".equals(textureId);
    }

    /** Mark item-switch visuals dirty; apply or retry in {@link #flushPendingIfReady()}. */
    public static void invalidateVanillaCache() {
        // Only sets the flag; the work happens on the next flushPendingIfReady.
        pendingLiveApply = true;
    }

    /** Flush deferred item-switch model apply once client model manager is ready. */
    public static void flushPendingIfReady() {
        if (!pendingLiveApply) {
            return;
        }
        ItemSwitchModule module = ItemSwitchModule.get();
        if (module == null) {
            return;
        }
        // Reruns apply with an empty previous-texture map; apply clears the flag once the client
        // is ready.
        apply(module, Map.of());
    }

    /**
     * Reset every remapped vanilla item to its own inventory model.
     * Safe to call before the baked model manager exists — then it only clears bookkeeping.
     */
    public static void resetRemapsToOwnIds() {
        // Before the renderer or baked models exist there is nothing to write to, so only the
        // tracked set is cleared.
        class_310 client = class_310.method_1551();
        if (client == null || client.method_1480() == null) {
            REMAPPED.clear();
            return;
        }
        if (!bakedModelsReady(client.method_1554())) {
            REMAPPED.clear();
            return;
        }
        class_763 models = client.method_1480().method_4012();
        for (class_1792 item : REMAPPED) {
            // field_8162 is skipped; itemFromId never returns it, so apply never adds it.
            if (item != null && item != class_1802.field_8162) {
                models.method_3309(item, inventoryId(item));
            }
        }
        REMAPPED.clear();
        // Called once after the batch of method_3309 calls, in the same order apply uses.
        models.method_3310();
    }

    /**
     * Apply or refresh vanilla-item texture overrides (and, contextually, model overrides).
     * Uses {@code minecraft:item_switch_live/} models so changing item texture works live.
     */
    public static boolean apply(ItemSwitchModule module, Map<String, String> previousTextureItems) {
        // Returns true on every path, whether it applied or deferred.
        class_310 client = class_310.method_1551();
        if (client == null) {
            pendingLiveApply = true;
            return true; // client not ready yet — retry in flushPendingIfReady
        }

        class_918 itemRenderer = client.method_1480();
        class_1092 bakedModels = client.method_1554();
        if (itemRenderer == null || bakedModels == null || !bakedModelsReady(bakedModels)) {
            pendingLiveApply = true;
            return true;
        }
        // Cleared before the loops, so during this pass only an unbaked live model can set it
        // again.
        pendingLiveApply = false;

        class_763 models = itemRenderer.method_4012();
        // Built fresh each pass and swapped into REMAPPED at the end, so comparing the two shows
        // which items dropped out.
        Set<class_1792> nextRemapped = new HashSet<>();

        // Model overrides (vanilla namespace models)
        for (String itemId : modelModeItems(module)) {
            // An unknown item id is skipped; an unknown or missing source id points the item back
            // at its own model, which still counts as remapped.
            class_1792 item = itemFromId(itemId);
            if (item == null) {
                continue;
            }
            String sourceId = module.getItemModelSource(itemId);
            class_1792 source = itemFromId(sourceId);
            class_1091 target = (source == null)
                    ? inventoryId(item)
                    : inventoryId(source);
            models.method_3309(item, target);
            nextRemapped.add(item);
        }

        // Texture overrides via baked live models
        for (String itemId : textureModeItems(module)) {
            class_1792 item = itemFromId(itemId);
            if (item == null) {
                continue;
            }
            class_1091 liveId = textureOverrideModelId(itemId);
            class_1087 live = bakedModels.method_4742(liveId);
            // A null result or the method_4744 model means the live model isn't baked, so the pass
            // is marked for retry. The item stays out of nextRemapped, so an earlier remap of it
            // is undone below.
            if (live == null || live == bakedModels.method_4744()) {
                pendingLiveApply = true;
                continue;
            }
            models.method_3309(item, liveId);
            nextRemapped.add(item);
        }

        // E.g. an item turned off in the module was in REMAPPED but is in neither new set, so it
        // goes back to its own inventory model here.
        for (class_1792 old : REMAPPED) {
            if (!nextRemapped.contains(old)) {
                models.method_3309(old, inventoryId(old));
            }
        }
        REMAPPED.clear();
        REMAPPED.addAll(nextRemapped);
        models.method_3310();
        return true;
    }

    /**
     * Model-mode items come from two maps: texture-override keys whose item is in model mode, and
     * model-mode states set to TRUE; the set drops duplicates. Both need the item enabled, and a
     * disabled module gives an empty set.
     */
    private static Set<String> modelModeItems(ItemSwitchModule module) {
        Set<String> out = new HashSet<>();
        if (module == null || !module.isEnabled()) {
            return out;
        }
        for (String itemId : module.getItemTextureOverrides().keySet()) {
            if (module.isItemEnabled(itemId) && module.isItemUsingModelMode(itemId)) {
                out.add(itemId);
            }
        }
        for (Map.Entry<String, Boolean> entry : module.getItemModelModeStates().entrySet()) {
            if (Boolean.TRUE.equals(entry.getValue()) && module.isItemEnabled(entry.getKey())) {
                out.add(entry.getKey());
            }
        }
        return out;
    }

    /**
     * Mirrors shouldBakeTextureOverride except that it checks module.isEnabled() where that checks
     * isRuntimeEnabled.
     */
    private static Set<String> textureModeItems(ItemSwitchModule module) {
        Set<String> out = new HashSet<>();
        if (module == null || !module.isEnabled()) {
            return out;
        }
        for (Map.Entry<String, String> entry : module.getItemTextureOverrides().entrySet()) {
            if (module.isItemUsingModelMode(entry.getKey()) || !module.isItemEnabled(entry.getKey())) {
                continue;
            }
            String textureId = entry.getValue();
            if (textureId != null && !textureId.isEmpty() && !"default".equals(textureId)) {
                out.add(entry.getKey());
            }
        }
        return out;
    }

    private static boolean bakedModelsReady(class_1092 bakedModels) {
        if (bakedModels == null) {
            return false;
        }
        // Baked models count as ready once the accessor's models map is non-null.
        return ((BakedModelManagerAccessor) bakedModels).x_x$getModels() != null;
    }

    /**
     * Resolves a path in the minecraft namespace only; null or empty ids, ids the registry check
     * rejects, and a result of class_1802.field_8162 all give null, which callers skip.
     */
    private static class_1792 itemFromId(String itemId) {
        if (itemId == null || itemId.isEmpty()) {
            return null;
        }
        class_2960 id = class_2960.method_43902("minecraft", itemId);
        if (id == null || !class_7923.field_41178.method_10250(id)) {
            return null;
        }
        class_1792 item = class_7923.field_41178.method_10223(id);
        return item == null || item == class_1802.field_8162 ? null : item;
    }

    /**
     * The item's own registry id with the inventory variant, used both to restore an item and as a
     * model-mode target.
     */
    private static class_1091 inventoryId(class_1792 item) {
        return new class_1091(class_7923.field_41178.method_10221(item), "inventory");
    }
}
