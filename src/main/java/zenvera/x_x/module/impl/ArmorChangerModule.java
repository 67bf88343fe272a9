/*
 * Callers reach this module through static state. applyVisualOverride swaps equipped non-leather
 * armor for a shared leather stack of the same slot. getCustomColorForStack supplies the chosen
 * RGB for class_4057 stacks. Volatile statics mirror the enabled state and All Armor, so render
 * paths need no instance. They are refreshed from the constructor, the startup hook, onEnable,
 * onDisable and setEnabledSilently.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.module.Category;
import zenvera.x_x.module.setting.BooleanSetting;
import zenvera.x_x.module.setting.ColorSetting;

import java.awt.Color;

import net.minecraft.class_1304;
import net.minecraft.class_1738;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_4057;

/**
 * Dyes leather armor in a chosen colour; with All Armor on, other armor is drawn as the leather
 * piece of its slot so it takes the colour too.
 */
public final class ArmorChangerModule extends zenvera.x_x.module.Module {
    /**
     * Set by onEnable and cleared by onDisable; setEnabledSilently copies its argument here.
     */
    private static volatile boolean runtimeEnabled;
    /**
     * Copied from All Armor through its change callback, so the static render path never reads the
     * setting directly.
     */
    private static volatile boolean cachedAllArmor;
    /** True while the module's own preview renders; its stacks then keep their stored colours. */
    private static volatile boolean renderingPreview;
    private static ArmorChangerModule instance;
    /** One shared leather stack per slot, so the per-frame override does not allocate. */
    private static class_1799 leatherHelmet;
    private static class_1799 leatherChestplate;
    private static class_1799 leatherLeggings;
    private static class_1799 leatherBoots;

    // Vanilla's undyed leather colour (10511680).
    private final ColorSetting color = new ColorSetting("Color", new Color(0xA06540));
    private final BooleanSetting allArmor = new BooleanSetting("All Armor", false);

    public ArmorChangerModule() {
        super("ArmorChanger", Category.PLAYER, KEY_NONE);
        instance = this;
        collectSettings();
        // The callback is registered after collectSettings and then run once, so cachedAllArmor
        // starts equal to the setting's value at construction.
        allArmor.setChangeCallback(this::refreshCache);
        refreshCache();
    }

    public static ArmorChangerModule get() {
        return instance;
    }

    public static boolean isRuntimeEnabled() {
        // When the flag is false the instance's isEnabled decides, and a null instance counts as
        // disabled.
        if (runtimeEnabled) return true;
        ArmorChangerModule module = instance;
        return module != null && module.isEnabled();
    }

    public static boolean isRenderingPreview() {
        return renderingPreview;
    }

    @Override
    public void applyStartupHook() {
        super.applyStartupHook();
        refreshCache();
    }

    @Override
    protected void onEnable() {
        runtimeEnabled = true;
        refreshCache();
    }

    @Override
    protected void onDisable() {
        runtimeEnabled = false;
    }

    @Override
    public void setEnabledSilently(boolean enabled) {
        super.setEnabledSilently(enabled);
        runtimeEnabled = enabled;
    }

    private void refreshCache() {
        cachedAllArmor = allArmor.getValue();
    }

    /**
     * Returns the stack to draw for an equipped armor stack: the leather piece of the same slot
     * for non-leather armor while All Armor is on, otherwise the original stack itself. Never null.
     */
    public static class_1799 applyVisualOverride(class_1799 original) {
        if (!isRuntimeEnabled() || !cachedAllArmor || renderingPreview || original == null) return original;
        // Items that are not class_1738 stay untouched. class_4057 items are excluded because they
        // already take the chosen colour through getCustomColorForStack.
        if (!(original.method_7909() instanceof class_1738 armor) || armor instanceof class_4057) return original;
        // Example: a class_1738 whose method_7685 is field_6174 yields the shared field_8577
        // stack. A slot matching none of the four branches falls through to the original.
        class_1304 slot = armor.method_7685();
        if (slot == class_1304.field_6169) {
            // Created on first use, then reused for every call, so all wearers share one stack
            // instance.
            if (leatherHelmet == null) leatherHelmet = new class_1799(class_1802.field_8267);
            return leatherHelmet;
        }
        if (slot == class_1304.field_6174) {
            if (leatherChestplate == null) leatherChestplate = new class_1799(class_1802.field_8577);
            return leatherChestplate;
        }
        if (slot == class_1304.field_6172) {
            if (leatherLeggings == null) leatherLeggings = new class_1799(class_1802.field_8570);
            return leatherLeggings;
        }
        if (slot == class_1304.field_6166) {
            if (leatherBoots == null) leatherBoots = new class_1799(class_1802.field_8370);
            return leatherBoots;
        }
        return original;
    }

    /** The chosen RGB for dyeable armor, or null for any other stack. */
    public Integer getCustomColorForStack(class_1799 stack) {
        if (stack == null || !(stack.method_7909() instanceof class_4057)) return null;
        // Masks off the alpha byte: if getArgb returns 0xFFA06540 the result is 0xA06540.
        return color.getArgb() & 0xFFFFFF;
    }
}
