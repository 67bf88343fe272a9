/*
 * Boots the host and sets ArmorChangerModule's Color and All Armor settings directly. It checks
 * getCustomColorForStack while the module is still off, then the static applyVisualOverride
 * before, during and after enabling. assertSame checks that stacks left alone come back as the
 * very same object. A finally block turns the module off even if a check fails, and All Armor ends
 * off.
 */
package zenvera.x_x.module.impl;

import net.fabricmc.loader.impl.HostRun;
import net.minecraft.class_1304;
import net.minecraft.class_1738;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import org.junit.jupiter.api.Test;
import zenvera.x_x.module.setting.BooleanSetting;
import zenvera.x_x.module.setting.ColorSetting;
import zenvera.x_x.module.setting.Setting;

import java.awt.Color;

import static org.junit.jupiter.api.Assertions.*;

class ArmorChangerModuleTest {

    /**
     * Leather armor gets the chosen colour and other stacks none; with All Armor on, other armor is
     * drawn as the leather piece of its slot while the module is on, and as itself while it is off.
     */
    @Test
    void colourAndVisualOverrideFollowTheModule() {
        HostRun.boot();
        ArmorChangerModule module = ArmorChangerModule.get();
        setting(module, "Color", ColorSetting.class).set(new Color(0x12, 0x34, 0x56, 0x80));
        class_1799 leather = new class_1799(class_1802.field_8577);
        class_1799 iron = new class_1799(new class_1738(class_1304.field_6174));
        class_1799 sword = new class_1799(class_1802.field_22022);

        // The colour comes back as 0x123456, so the alpha 0x80 is dropped; iron and sword stacks
        // get null.
        assertEquals(0x123456, module.getCustomColorForStack(leather));
        assertNull(module.getCustomColorForStack(iron));
        assertNull(module.getCustomColorForStack(sword));

        setting(module, "All Armor", BooleanSetting.class).setValue(true);
        // With All Armor on but the module off, the same iron stack comes back.
        assertSame(iron, ArmorChangerModule.applyVisualOverride(iron), "module off");
        module.enable();
        try {
            // With the module on, the iron piece maps to a stack of the leather item for its slot.
            assertSame(class_1802.field_8577, ArmorChangerModule.applyVisualOverride(iron).method_7909());
            // Leather and non-armor stacks pass through as the same object.
            assertSame(leather, ArmorChangerModule.applyVisualOverride(leather));
            assertSame(sword, ArmorChangerModule.applyVisualOverride(sword));
            setting(module, "All Armor", BooleanSetting.class).setValue(false);
            // Turning All Armor off, even with the module on, leaves the piece as it is.
            assertSame(iron, ArmorChangerModule.applyVisualOverride(iron));
        } finally {
            module.disable();
        }
        setting(module, "All Armor", BooleanSetting.class).setValue(true);
        assertSame(iron, ArmorChangerModule.applyVisualOverride(iron), "module off again");
        // Leaves All Armor off for later tests.
        setting(module, "All Armor", BooleanSetting.class).setValue(false);
    }

    private static <T extends Setting> T setting(ArmorChangerModule module, String name, Class<T> type) {
        // Finds the setting by name and checks its type with cast; a missing name fails the test.
        for (Setting s : module.getSettings()) if (s.getName().equals(name)) return type.cast(s);
        throw new AssertionError(name);
    }
}
