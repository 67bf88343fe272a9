/*
 * Drives KeybindHandler through host ticks by editing class_3675.PRESSED_KEYS, the set of keys the
 * ticks read as held. Right shift opens the click GUI, and a bound key toggles its module on the
 * press edge only, never while the click GUI is open. onTick reaches only enabled modules. Keys
 * and module states are cleared after each test, with a tick in between.
 */
package zenvera.x_x.util;

import net.fabricmc.loader.impl.HostRun;
import net.minecraft.class_310;
import net.minecraft.class_3675;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;
import zenvera.x_x.gui.ClickGuiModule;
import zenvera.x_x.gui.ClickGuiScreen;
import zenvera.x_x.module.Module;
import zenvera.x_x.module.impl.BlockOverlayModule;
import zenvera.x_x.module.setting.ColorSetting;

import java.awt.Color;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Through XxClient's START_CLIENT_TICK, which calls the shared KeybindHandler. */
class KeybindHandlerTest {

    @BeforeAll
    static void boot() {
        HostRun.boot();
    }

    @AfterEach
    void release() {
        // The tick after clearing lets the handler see the release, so the next test's first press
        // counts as new.
        class_3675.PRESSED_KEYS.clear();
        HostRun.tick();
        ClickGuiModule.get().disable();
        BlockOverlayModule.get().disable();
        // Unbinds K so it toggles nothing in other tests.
        BlockOverlayModule.get().setKey(Module.KEY_NONE);
    }

    @Test
    void rightShiftOpensTheClickGuiOncePerPress() {
        class_3675.PRESSED_KEYS.add(GLFW.GLFW_KEY_RIGHT_SHIFT);
        HostRun.tick();
        assertTrue(ClickGuiModule.get().isEnabled());
        assertInstanceOf(ClickGuiScreen.class, class_310.method_1551().field_1755);
        // Closed while the key is still held: it does not open again until pressed anew.
        ClickGuiModule.get().disable();
        HostRun.tick();
        assertFalse(ClickGuiModule.get().isEnabled());
    }

    @Test
    void boundKeyTogglesItsModuleOncePerPressAndNotUnderAScreen() {
        BlockOverlayModule module = BlockOverlayModule.get();
        module.setKey(GLFW.GLFW_KEY_K);
        class_3675.PRESSED_KEYS.add(GLFW.GLFW_KEY_K);
        HostRun.tick();
        // Two ticks with K held toggle only once, so the module ends on instead of back off.
        HostRun.tick();
        assertTrue(module.isEnabled());
        // Release and press again to make a second press edge, which turns the module off.
        class_3675.PRESSED_KEYS.remove(GLFW.GLFW_KEY_K);
        HostRun.tick();
        class_3675.PRESSED_KEYS.add(GLFW.GLFW_KEY_K);
        HostRun.tick();
        assertFalse(module.isEnabled());

        class_3675.PRESSED_KEYS.remove(GLFW.GLFW_KEY_K);
        HostRun.tick();
        // With the click GUI enabled its screen is open, and a fresh K press is ignored.
        ClickGuiModule.get().enable();
        class_3675.PRESSED_KEYS.add(GLFW.GLFW_KEY_K);
        HostRun.tick();
        assertFalse(module.isEnabled());
    }

    @Test
    void onlyEnabledModulesGetOnTick() {
        BlockOverlayModule module = BlockOverlayModule.get();
        // The first setting is the colour; opaque red makes an enabled module's onTick cache red
        // as 1.0.
        ColorSetting colour = (ColorSetting) module.getSettings()[0];
        Color old = colour.getColor();
        colour.set(new Color(255, 0, 0, 255));
        HostRun.tick();
        // While the module is off the tick does not refresh the cache.
        assertNotEquals(1.0f, module.getCachedRed());
        module.enable();
        HostRun.tick();
        assertEquals(1.0f, module.getCachedRed());
        // Restores the colour; the module itself is turned off by release().
        colour.set(old);
    }
}
