/*
 * Before each test it boots the host, joins a world and opens the click GUI through
 * ClickGuiModule. It then sends press, drag, release, scroll and key events at coordinates taken
 * from the row layout the class comment gives. rowY and settingY rebuild that layout from
 * ModuleManager's order and each setting's kind and visibility, so they must change whenever the
 * screen's drawing does. Tests check module state, settings and the JSON files the GUI writes, and
 * they undo their changes to the shared singletons. closeGui closes the screen if a test left it
 * open.
 */
package zenvera.x_x.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import zenvera.x_x.config.ConfigManager;
import zenvera.x_x.module.Category;
import zenvera.x_x.module.Module;
import zenvera.x_x.module.ModuleManager;
import zenvera.x_x.module.impl.CooldownDisplayModule;
import zenvera.x_x.module.impl.CrosshairModule;
import zenvera.x_x.module.impl.CustomSkyModule;
import zenvera.x_x.module.impl.DropSettingsModule;
import zenvera.x_x.module.impl.HealthIndicatorsModule;
import zenvera.x_x.module.impl.ItemSwitchModule;
import zenvera.x_x.module.impl.KeystrokesModule;
import zenvera.x_x.module.impl.SwingFixModule;
import zenvera.x_x.module.setting.BooleanSetting;
import zenvera.x_x.module.setting.ColorSetting;
import zenvera.x_x.module.setting.KeyCodeSetting;
import zenvera.x_x.module.setting.ModeSetting;
import zenvera.x_x.module.setting.NumberSetting;
import zenvera.x_x.module.setting.Setting;
import zenvera.x_x.util.CustomCrosshairs;
import zenvera.x_x.util.CustomItemTextures;
import zenvera.x_x.util.CustomSkyResources;
import zenvera.x_x.util.HudBounds;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import javax.imageio.ImageIO;

import net.fabricmc.loader.impl.HostRun;
import net.minecraft.class_1304;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_310;
import net.minecraft.class_332;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Drives the real click GUI with mouse and key events at the places the screen draws its rows. In
 * an 854 px wide window the module list starts at x 209 (centred with the widest side panel), its
 * rows at y 40, 18 px each (22 px for sliders), one header row per category; side panels start at
 * x 395, their rows at y 40.
 */
class ClickGuiScreenTest {
    /**
     * The game's client instance; its field_1755 holds the screen currently shown.
     */
    private static final class_310 MC = class_310.method_1551();
    /**
     * Left edge of the module list; adding 50 lands well inside a row.
     */
    private static final int LIST_X = 209;
    private static final int SIDE_X = 395;
    private static final int ROWS_TOP = 40;

    private ClickGuiScreen screen;

    @BeforeEach
    void openGui() {
        HostRun.boot();
        HostRun.joinWorld();
        ClickGuiModule.get().enable();
        // Enabling ClickGuiModule opens the screen, which is then read back as the client's
        // current screen.
        screen = (ClickGuiScreen) MC.field_1755;
        // Tall enough that the whole module list shows without scrolling.
        screen.method_25423(MC, 854, 2000);
    }

    @AfterEach
    void closeGui() {
        // Setting the screen to null closes it; the guard skips tests that already closed it.
        if (MC.field_1755 != null) MC.method_1507(null);
    }

    /** A press and release, each followed by a frame as in the game. */
    private void click(double x, double y, int button) {
        // A frame is drawn after each event, so whatever the screen does while drawing happens
        // between press and release, as it does in play.
        screen.method_25402(x, y, button);
        screen.method_25394(new class_332(), (int) x, (int) y, 0f);
        screen.method_25406(x, y, button);
        screen.method_25394(new class_332(), (int) x, (int) y, 0f);
    }

    /** Top of the module's row while no module above it is opened. */
    private static int rowY(Module target) {
        // Starts at the list top and adds one 18 px header per category before that category's
        // modules, skipping ClickGuiModule, which the list leaves out; the first module of the
        // first category is at 40 + 18 = 58.
        int y = ROWS_TOP;
        for (Category category : Category.values()) {
            y += 18;
            for (Module module : ModuleManager.INSTANCE.getModules()) {
                if (module.getCategory() != category || module instanceof ClickGuiModule) continue;
                if (module == target) return y;
                y += 18;
            }
        }
        throw new AssertionError(target.getName() + " is not listed");
    }

    /** Top of a setting's editor row under its opened module. */
    private static int settingY(Module module, Setting target) {
        // Editors start one row below the module's row; only visible settings of the five edited
        // kinds take space, sliders 22 px and the rest 18, so a slider after one visible boolean
        // sits at rowY + 36.
        int y = rowY(module) + 18;
        for (Setting setting : module.getSettings()) {
            if (setting == target) return y;
            boolean edited = setting instanceof BooleanSetting || setting instanceof NumberSetting
                    || setting instanceof ModeSetting || setting instanceof ColorSetting
                    || setting instanceof KeyCodeSetting;
            if (edited && setting.isVisible()) y += setting instanceof NumberSetting ? 22 : 18;
        }
        // Reached when the setting does not belong to the module.
        throw new AssertionError();
    }

    private static JsonObject readConfig(String file) throws Exception {
        // Parses a file in the config directory as a single JSON object.
        return JsonParser.parseString(Files.readString(ConfigManager.getConfigDir().resolve(file))).getAsJsonObject();
    }

    private static void holdSword() {
        // Equips a sword stack in the slot the cooldown and item panels take as the held item; the
        // item switch test then finds it as netherite_sword.
        MC.field_1724.method_5673(class_1304.field_6173, new class_1799(class_1802.field_22022));
    }

    private static void writePng(Path file) throws Exception {
        Files.createDirectories(file.getParent());
        // A blank 16 by 16 ARGB image is enough for the file to be listed as a texture or a sky.
        ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB), "png", file.toFile());
    }

    @Test
    void clickTogglesModuleAndEscapeClosesDisabledWithTheSaveWritten() throws Exception {
        SwingFixModule module = SwingFixModule.get();
        assertFalse(module.isEnabled());
        // Button 0 on a module row toggles the module; the other tests use button 1 to open its
        // settings instead.
        click(LIST_X + 50, rowY(module) + 9, 0);
        assertTrue(module.isEnabled());
        assertTrue(SwingFixModule.isRuntimeEnabled(), "toggle() runs the enable hook");

        // Key 256 is GLFW's Escape.
        screen.method_25404(256, 0, 0);
        assertNull(MC.field_1755);
        assertFalse(ClickGuiModule.get().isEnabled());
        // The due save was written on close, with the GUI itself already off.
        JsonObject saved = readConfig("config.json");
        assertTrue(saved.getAsJsonObject(module.getName()).get("enabled").getAsBoolean());
        // The GUI's own entry reads disabled, which shows it was switched off before the save was
        // written.
        assertFalse(saved.getAsJsonObject(ClickGuiModule.get().getName()).get("enabled").getAsBoolean());
        module.disable();
    }

    @Test
    void sliderDragAndScrollStoreSteppedClampedValues() {
        HealthIndicatorsModule module = HealthIndicatorsModule.get();
        NumberSetting offset = (NumberSetting) java.util.Arrays.stream(module.getSettings())
                .filter(s -> s.getName().equals("Offset")).findFirst().orElseThrow();
        // A right click opens the module's settings beneath its row.
        click(LIST_X + 50, rowY(module) + 9, 1);
        // Adding 11 aims at the middle of the 22 px slider row.
        int y = settingY(module, offset) + 11;
        // Track from x+16 over 154 px; -1..3 in 0.01 steps.
        int trackX = LIST_X + 16;

        // Pressing on the track grabs the slider; the drag below then sets the value from the
        // pointer's x.
        screen.method_25402(trackX + 20, y, 0);
        // 93 of 154 px is 241.6 of the 400 steps, which snaps to 242.
        screen.method_25403(trackX + 93, y, 0, 0, 0);
        // Finishing the snap: -1 plus 242 steps of 0.01 gives 1.42.
        assertEquals(1.42, offset.getValue(), 1e-9);
        // Dragging far past the end of the track clamps the value to the maximum, 3.
        screen.method_25403(5000, y, 0, 0, 0);
        screen.method_25406(5000, y, 0);
        assertEquals(3.0, offset.getValue(), 1e-9);

        // One notch down moves the value by one 0.01 step; the huge scroll after it clamps to the
        // minimum, -1.
        screen.method_25401(trackX, y, -1);
        assertEquals(2.99, offset.getValue(), 1e-9);
        screen.method_25401(trackX, y, -1000);
        assertEquals(-1.0, offset.getValue(), 1e-9);
        // Puts Offset back for later tests.
        offset.setValue(0.92);
    }

    @Test
    void draggedHudElementMovesAndScrollScalesIt() {
        KeystrokesModule keystrokes = KeystrokesModule.get();
        keystrokes.enable();
        // A HUD render is needed so getHudBounds reports where the element was actually drawn.
        HostRun.renderHud();
        HudBounds before = keystrokes.getHudBounds();
        float scale = keystrokes.getHudScalePercent();

        // The press lands 3 px inside the element's corner to grab it; the drag then passes deltas
        // of 100 and 40.
        screen.method_25402(before.x() + 3, before.y() + 3, 0);
        screen.method_25403(before.x() + 103, before.y() + 43, 0, 100, 40);
        screen.method_25406(before.x() + 103, before.y() + 43, 0);
        HostRun.renderHud();
        // One notch up over the element grows its scale by 10 percent, as the check below expects.
        screen.method_25401(before.x() + 103, before.y() + 43, 1);
        HostRun.renderHud();
        assertEquals(before.x() + 100, keystrokes.getHudBounds().x());
        assertEquals(before.y() + 40, keystrokes.getHudBounds().y());
        assertEquals(scale + 10, keystrokes.getHudScalePercent(), 1e-6);
        // Restores position, scale and enabled state.
        keystrokes.setHudPosition(before.x(), before.y());
        keystrokes.setHudScalePercent(scale);
        keystrokes.disable();
    }

    @Test
    void crosshairPanelPicksASavedDesignAndScrollsItsSizeSlider() {
        CrosshairModule crosshair = CrosshairModule.get();
        // A blank design with one white pixel at (7,7), saved so that it shows up in the list.
        CustomCrosshairs.Design design = CustomCrosshairs.blank("gui_pick");
        design.set(7, 7, 0xFFFFFFFF);
        CustomCrosshairs.save("gui_pick", design);
        click(LIST_X + 50, rowY(crosshair) + 9, 1);
        // Side panel: header 30, preview 45 + 4 + 16, then Design, Draw crosshair, Select saved.
        click(SIDE_X + 50, 10 + 30 + 65 + 2 * 18 + 9, 0);
        // The pick window takes the main window: cells from (x+10, y+42), 62 x 60 apart, 3 columns.
        int i = CustomCrosshairs.listIds().indexOf("gui_pick");
        // Index i maps to column i % 3 and row i / 3, and the +20 and +30 aim inside the cell; for
        // i = 4 that gives x = 209 + 10 + 62 + 20 = 301 and y = 10 + 42 + 60 + 30 = 142.
        click(LIST_X + 10 + (i % 3) * 62 + 20, 10 + 42 + (i / 3) * 60 + 30, 0);
        assertEquals("gui_pick", crosshair.getSelectedDesignId());
        // With outline on: Outline, Thickness (22 px), Outline Colour and Colour rows, then Size.
        int sizeY = 10 + 30 + 65 + 5 * 18 + 18 + 22 + 2 * 18;
        // A scroll over the row above Size leaves Size at 1; only the scroll on the Size row
        // itself, 11 px down to its middle, changes it to 2.
        screen.method_25401(SIDE_X + 50, sizeY - 18 - 9, 1);
        assertEquals(1, crosshair.getSize());
        screen.method_25401(SIDE_X + 50, sizeY + 11, 1);
        assertEquals(2, crosshair.getSize());
        // Resets size and selected design.
        crosshair.setSize(1);
        crosshair.clearSelectedDesign();
    }

    /**
     * 1080p at the Auto GUI scale is 270 px tall: the editor gets 250 px, so 11 px cells from
     * (266, 40) and the name field and Save at y 216, all on screen.
     */
    @Test
    void crosshairEditorSavesADrawingOnAShortScreen() {
        CrosshairModule crosshair = CrosshairModule.get();
        click(LIST_X + 50, rowY(crosshair) + 9, 1);
        // The resize to 270 px comes after the panel opened, so the layout is recomputed for a
        // short screen.
        screen.method_25423(MC, 854, 270);
        // Clicks Draw crosshair, the second row below the preview, which opens the editor.
        click(SIDE_X + 50, 10 + 30 + 65 + 18 + 9, 0);
        // Paints cell (7,7): 266 + 77 + 5 = 348 across and 40 + 77 + 5 = 122 down, 5 px into the
        // 11 px cell.
        click(266 + 7 * 11 + 5, 40 + 7 * 11 + 5, 0);
        // Focuses the name field on the row at y 216 so the typed x goes into it.
        click(LIST_X + 20, 216 + 11, 0);
        screen.method_25400('x', 0);
        // Save sits after the 180 px name field and a 6 px gap, and the extra 35 lands inside the
        // button.
        click(LIST_X + 10 + 180 + 6 + 35, 216 + 11, 0);
        assertEquals("x", crosshair.getSelectedDesignId());
        crosshair.clearSelectedDesign();
    }

    @Test
    void cooldownPanelAddsTheHeldItem() {
        CooldownDisplayModule cooldown = CooldownDisplayModule.get();
        holdSword();
        int before = cooldown.getTrackedItems().size();
        click(LIST_X + 50, rowY(cooldown) + 9, 1);
        // The first panel row adds the held item to the tracked list.
        click(SIDE_X + 50, ROWS_TOP + 9, 0);
        assertEquals(before + 1, cooldown.getTrackedItems().size());
        // Removes the added entry by its index, which is the old size.
        cooldown.removeTracked(before);
    }

    @Test
    void skyChooserSelectsTheClickedSky() throws Exception {
        CustomSkyModule sky = CustomSkyModule.get();
        // A png in the variants folder makes gui_sky one of the listed sky ids.
        writePng(CustomSkyResources.getVariantsDir().resolve("gui_sky.png"));
        click(LIST_X + 50, rowY(sky) + 9, 1);
        // Smooth row, then one 40 px row per sky id.
        int i = CustomSkyResources.getAllSkyIds().indexOf("gui_sky");
        // Adding 20 aims at the middle of the sky's 40 px row.
        click(SIDE_X + 50, ROWS_TOP + 18 + i * 40 + 20, 0);
        assertEquals("gui_sky", sky.getSelectedSkyId());
        sky.setSelectedSkyId(CustomSkyModule.DEFAULT_SKY_ID);
    }

    @Test
    void dropSettingsScaleSliderIsStoredInItsFile() throws Exception {
        DropSettingsModule drops = DropSettingsModule.get();
        click(LIST_X + 50, rowY(drops) + 9, 1);
        // 2D, Physics, No Hitbox, then the Scale slider (10-100) over 180 px from x+10.
        click(SIDE_X + 10 + 90, ROWS_TOP + 3 * 18 + 11, 0);
        assertEquals(55, readConfig("drop_settings.json").get("scale").getAsInt());
        // Sets Scale back to 10.
        drops.setScaleInt(10);
    }

    @Test
    void itemSwitchPanelAddsHeldItemAndSavesItsTexture() throws Exception {
        ItemSwitchModule items = ItemSwitchModule.get();
        writePng(CustomItemTextures.getVariantsDir().resolve("gui_texture.png"));
        holdSword();
        click(LIST_X + 50, rowY(items) + 9, 1);
        // Adds the held sword, whose row then appears one row down at ROWS_TOP + 18.
        click(SIDE_X + 50, ROWS_TOP + 9, 0);
        // The item's row, then Texture: a left click steps from Vanilla to the first texture.
        click(SIDE_X + 50, ROWS_TOP + 2 * 18 + 9, 0);
        // Index 0 is Vanilla, so index 1 is the first texture the click stepped to.
        String first = CustomItemTextures.getAllTextureIds().get(1);
        assertEquals(first, readConfig("item_switch.json").getAsJsonObject("itemTextureOverrides")
                .get("netherite_sword").getAsString());
        // Removing the item and saving leaves the file as it was before the test.
        items.removeItem("netherite_sword");
        items.saveAndSync();

        // A texture listed from "gui_upper.PNG" is copied into the pack too.
        Path upper = CustomItemTextures.getVariantsDir().resolve("gui_upper.PNG");
        writePng(upper);
        // The base name is passed without an extension, while the file on disk ends in upper-case
        // PNG.
        CustomItemTextures.applyOverrides(java.util.Map.of("netherite_sword", "gui_upper"), null, null);
        assertTrue(Files.isRegularFile(CustomItemTextures.getPackRoot()
                .resolve("assets/minecraft/textures/item/item_switch/netherite_sword.png")));
        // Deletes the test texture and saves again.
        Files.delete(upper);
        items.saveAndSync();
    }
}
