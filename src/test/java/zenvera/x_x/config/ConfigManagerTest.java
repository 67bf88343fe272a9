/*
 * Checks ConfigManager round trips against the real config.json after one host boot. It covers a
 * full save and load of CpsModule's state, key and each setting kind, then loads of missing,
 * truncated, older and mistyped files, and the dirty flag that gates saveIfDirty. The tests share
 * module singletons and the file, so each restores what it changes. The AfterEach resets
 * CpsModule's enabled state, its key and the Scale callback.
 */
package zenvera.x_x.config;

import net.fabricmc.loader.impl.HostRun;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import zenvera.x_x.module.Module;
import zenvera.x_x.module.impl.BlockOverlayModule;
import zenvera.x_x.module.impl.CpsModule;
import zenvera.x_x.module.impl.DropSettingsModule;
import zenvera.x_x.module.setting.BooleanSetting;
import zenvera.x_x.module.setting.ColorSetting;
import zenvera.x_x.module.setting.ModeSetting;
import zenvera.x_x.module.setting.NumberSetting;
import zenvera.x_x.module.setting.Setting;

import java.awt.Color;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ConfigManagerTest {
    /**
     * The file ConfigManager reads and writes; the tests delete and overwrite it directly.
     */
    private static final Path FILE = ConfigManager.getConfigDir().resolve("config.json");

    @BeforeAll
    static void boot() {
        // Booted once for the whole class, because the modules are shared singletons.
        HostRun.boot();
    }

    @AfterEach
    void reset() {
        CpsModule.get().disable();
        CpsModule.get().setKey(Module.KEY_NONE);
        // Clears the callback the round-trip test installs, so it does not fire during later
        // tests' loads.
        ConfigManagerTest.<NumberSetting>setting(CpsModule.get(), "Scale").setChangeCallback(null);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Setting> T setting(Module module, String name) {
        for (Setting s : module.getSettings()) {
            if (s.getName().equals(name)) return (T) s;
        }
        throw new AssertionError(name);
    }

    /**
     * Save, then a start whose memory differs (other values, and DropSettings switched on by its
     * own file as its constructor may do, BlockOverlay by its hook), then XxClient's load: every
     * value comes back, runtime flags included.
     */
    @Test
    void saveThenLoadRestoresStateKeyAndEverySettingKind() {
        CpsModule cps = CpsModule.get();
        DropSettingsModule drops = DropSettingsModule.get();
        NumberSetting scale = setting(cps, "Scale");
        NumberSetting x = setting(cps, "X");
        NumberSetting y = setting(cps, "Y");
        ColorSetting background = setting(cps, "Background Color");
        ModeSetting display = setting(cps, "Display");
        cps.enable();
        cps.setKey(75);
        scale.setValue(150);
        x.setValue(321);
        y.setValue(123);
        background.set(new Color(10, 20, 30, 40));
        display.setMode("Both");
        drops.disable();
        BlockOverlayModule.get().disable();
        // Saved state: CPS enabled, key 75, Scale 150, X 321, Y 123, colour (10,20,30,40), Display
        // Both, with DropSettings and BlockOverlay off.
        ConfigManager.save();

        // Every saved value is changed here, so each assertion below can only pass if load
        // restored it.
        cps.disable();
        cps.setKey(Module.KEY_NONE);
        scale.setValue(50);
        x.setValue(0);
        y.setValue(0);
        background.set(Color.WHITE);
        display.setMode("Left");
        drops.enable();
        BlockOverlayModule.get().enable();
        // An array so the lambda can write to it; it records whether isLoading was true while load
        // set Scale.
        boolean[] loadingInCallback = new boolean[1];
        scale.setChangeCallback(() -> loadingInCallback[0] = ConfigManager.isLoading());
        ConfigManager.load();

        assertTrue(cps.isEnabled());
        assertEquals(75, cps.getKey());
        assertEquals(150, scale.getValue());
        // The callback fired inside load with isLoading true, and the flag is cleared once load
        // returns.
        assertTrue(loadingInCallback[0]);
        assertFalse(ConfigManager.isLoading());
        assertEquals(321, x.getValue());
        assertEquals(123, y.getValue());
        // Colour (10,20,30,40) packs as ARGB with alpha first: 40 is 0x28, then 0x0A, 0x14 and
        // 0x1E, giving 0x280A141E.
        assertEquals(0x280A141E, background.getArgb());
        assertEquals("Both", display.getMode());
        assertFalse(drops.isEnabled());
        assertFalse(DropSettingsModule.isRuntimeEnabled());
        assertFalse(BlockOverlayModule.isRuntimeEnabled());
        // Its own file still says enabled (written by the enable above); re-reading it keeps it off.
        drops.reloadDataFromDisk();
        assertFalse(DropSettingsModule.isRuntimeEnabled());
    }

    @Test
    void missingUnreadableOrOlderFileLeavesWhatItCannotSupply() throws Exception {
        NumberSetting scale = setting(CpsModule.get(), "Scale");
        ModeSetting display = setting(CpsModule.get(), "Display");
        scale.setValue(120);
        // With no file at all, load leaves Scale at 120.
        Files.deleteIfExists(FILE);
        ConfigManager.load();
        assertEquals(120, scale.getValue());

        Files.createDirectories(FILE.getParent());
        // Truncated JSON fails to parse: Scale keeps its value and isLoading is still reset
        // afterwards.
        Files.writeString(FILE, "{ \"CPS\": { \"settings\": ");
        ConfigManager.load();
        assertEquals(120, scale.getValue());
        assertFalse(ConfigManager.isLoading());

        // An older file: it has no Scale, and it keeps a setting the module no longer has.
        Files.writeString(FILE, "{\"CPS\":{\"settings\":{\"Removed\":true,\"Display\":\"Right\"}}}");
        ConfigManager.load();
        assertEquals(120, scale.getValue());
        assertEquals("Right", display.getMode());
        // Display goes back to Left so later tests do not inherit Right.
        display.setMode("Left");

        // A wrongly typed value keeps only its own default; the settings after it still load.
        BooleanSetting bold = setting(CpsModule.get(), "Bold");
        // The string in Scale is skipped and Scale stays 120, while Bold, which comes after it,
        // still loads as true.
        Files.writeString(FILE, "{\"CPS\":{\"settings\":{\"Scale\":\"huge\",\"Bold\":true}}}");
        ConfigManager.load();
        assertEquals(120, scale.getValue());
        assertTrue(bold.getValue());
        bold.setValue(false);
    }

    /** The save an edit marks as due is written once, by saveIfDirty (the click GUI's close). */
    @Test
    void saveIfDirtyWritesOnlyAfterMarkDirty() throws Exception {
        // The save clears any earlier dirty mark; the file is then deleted so each later check
        // sees only what saveIfDirty writes.
        ConfigManager.save();
        Files.delete(FILE);
        ConfigManager.saveIfDirty();
        assertFalse(Files.exists(FILE));
        ConfigManager.markDirty();
        ConfigManager.saveIfDirty();
        assertTrue(Files.exists(FILE));
        Files.delete(FILE);
        // The previous write cleared the flag, so a second saveIfDirty writes nothing.
        ConfigManager.saveIfDirty();
        assertFalse(Files.exists(FILE));
    }
}
