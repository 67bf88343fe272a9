/*
 * Ties the module's enabled state to ClickGuiScreen: the constructor stores the newest instance
 * for get(), and onEnable passes a new ClickGuiScreen to mc.method_1507 only when mc.field_1755 is
 * not one already, so enabling while the screen is up builds no second one.
 */
package zenvera.x_x.gui;

import zenvera.x_x.module.Category;

/**
 * Enabled exactly while the click GUI is open: enabling shows ClickGuiScreen, disabling closes it,
 * and closing the screen disables the module.
 */
public final class ClickGuiModule extends zenvera.x_x.module.Module {
    private static ClickGuiModule instance;

    public ClickGuiModule() {
        super("ClickGui", Category.MISC, KEY_NONE);
        instance = this;
        collectSettings();
    }

    public static ClickGuiModule get() {
        return instance;
    }

    @Override
    protected void onEnable() {
        if (!(mc.field_1755 instanceof ClickGuiScreen)) mc.method_1507(new ClickGuiScreen());
    }

    @Override
    protected void onDisable() {
        // A screen that is already being removed disabled the module itself, so it is not closed twice.
        if (mc.field_1755 instanceof ClickGuiScreen screen && !screen.isClosing()) mc.method_1507(null);
    }
}
