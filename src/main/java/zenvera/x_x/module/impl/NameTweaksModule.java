/*
 * Registers a PLAYER module with one Name in F5 switch, read through isNameInF5Enabled on the
 * static instance.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.module.Category;
import zenvera.x_x.module.setting.BooleanSetting;

/**
 * Shows the local player's own name tag outside first person (LivingEntityRendererMixin).
 */
public final class NameTweaksModule extends zenvera.x_x.module.Module {
    private static NameTweaksModule instance;

    /**
     * Defaults to on, so enabling the module alone turns the feature on.
     */
    private final BooleanSetting nameInF5 = new BooleanSetting("Name in F5", true);

    public NameTweaksModule() {
        super("NameTweaks", Category.PLAYER, KEY_NONE);
        instance = this;
        collectSettings();
    }

    public static NameTweaksModule get() {
        return instance;
    }

    /** False while the module is off. */
    public boolean isNameInF5Enabled() {
        return isEnabled() && nameInF5.getValue();
    }
}
