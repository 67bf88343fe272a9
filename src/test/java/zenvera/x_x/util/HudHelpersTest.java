/*
 * Groups checks of several HUD helpers against a booted client with a joined player. They cover
 * CPS counting fed through KeyBindingCpsMixin, and the crosshair mixin's choice between design
 * pixels and the vanilla sprite. They also cover ping colour thresholds, the crosshair's stretch
 * and scale from VisualRatioModule and GuiScaleModule, and the FPS HUD's bounds under scaling.
 * Modules are singletons shared with other tests, so each test that enables one turns it off and
 * restores its settings in a finally block.
 */
package zenvera.x_x.util;

import net.fabricmc.loader.impl.HostRun;
import net.minecraft.class_124;
import net.minecraft.class_310;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_315;
import net.minecraft.class_329;
import net.minecraft.class_332;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import zenvera.x_x.Woven;
import zenvera.x_x.mixin.InGameHudCrosshairMixin;
import zenvera.x_x.mixin.KeyBindingCpsMixin;
import zenvera.x_x.module.Module;
import zenvera.x_x.module.impl.CrosshairModule;
import zenvera.x_x.module.impl.FpsModule;
import zenvera.x_x.module.impl.GuiScaleModule;
import zenvera.x_x.module.impl.VisualRatioModule;
import zenvera.x_x.module.setting.BooleanSetting;
import zenvera.x_x.module.setting.NumberSetting;
import zenvera.x_x.module.setting.Setting;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

class HudHelpersTest {

    @BeforeAll
    static void boot() {
        HostRun.boot();
        // Joins only when no player exists, since an earlier test in the same run may already have
        // joined.
        if (class_310.method_1551().field_1724 == null) HostRun.joinWorld();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Setting> T setting(Module module, String name) {
        for (Setting s : module.getSettings()) {
            if (s.getName().equals(name)) return (T) s;
        }
        throw new AssertionError(name);
    }

    /** A press reaches CpsTracker through KeyBindingCpsMixin; a held key (key repeat) adds nothing. */
    @Test
    void cpsCountsAttackAndUsePressesOfTheLastSecondOnly() throws Exception {
        class_315 options = class_310.method_1551().field_1690;
        // A woven binding replaces the options' attack binding, so presses pass through the mixin
        // and CpsTracker takes them as attack.
        class_304 attack = Woven.weave(KeyBindingCpsMixin.class, class_304.class);
        // getField finds only public fields; the reflective set swaps the binding for this test
        // and is undone in finally.
        Field attackField = class_315.class.getField("field_1886");
        attackField.setAccessible(true);
        class_304 vanilla = options.field_1886;
        attackField.set(options, attack);
        try {
            // Each round is press, held repeat, then release: three rounds count 3 left presses,
            // since the second true is a repeat.
            for (int i = 0; i < 3; i++) {
                press(attack, true);
                press(attack, true);
                press(attack, false);
            }
            // Counted as a right press, as the assertion of 1 right CPS below shows.
            CpsTracker.recordPress(options.field_1904);
            // A binding other than attack or use counts nowhere.
            CpsTracker.recordPress(options.field_1894);
            assertEquals(3, CpsTracker.getLeftCps());
            assertEquals(1, CpsTracker.getRightCps());
            Thread.sleep(700);
            // After about 700 ms one more press makes 4 inside the last second.
            press(attack, true);
            assertEquals(4, CpsTracker.getLeftCps());
            // Past one second the first three drop out; the later press is still inside.
            Thread.sleep(400);
            // At about 1100 ms the three early presses and the right press at time 0 are older
            // than a second, leaving 1 left and 0 right.
            assertEquals(1, CpsTracker.getLeftCps());
            assertEquals(0, CpsTracker.getRightCps());
        } finally {
            attackField.set(options, vanilla);
        }
    }

    /** The game's method_23481: the mixin's HEAD handler, then the binding's own update. */
    private static void press(class_304 binding, boolean pressed) throws Exception {
        // Order matters: the handler is called before method_23481 changes the binding, as the
        // game does at HEAD.
        Woven.call(binding, "x_x$recordCpsPress", pressed, new CallbackInfo("method_23481", false));
        binding.method_23481(pressed);
    }

    /**
     * With a design selected, the crosshair mixin draws the design's pixels in place of the vanilla
     * 15x15 sprite only; other icons sprites, and everything with the module off, keep the vanilla draw.
     */
    @Test
    void customCrosshairReplacesOnlyTheVanillaCrosshairSprite() throws Exception {
        CrosshairModule crosshair = CrosshairModule.get();
        // A 15x15 design with one opaque white pixel at 7,7, its centre, saved under the id the
        // module selects below.
        CustomCrosshairs.Design design = CustomCrosshairs.blank("hud_dot");
        design.set(7, 7, 0xFFFFFFFF);
        CustomCrosshairs.save("hud_dot", design);
        class_329 hud = Woven.weave(InGameHudCrosshairMixin.class, class_329.class);
        class_2960 icons = new class_2960("textures/gui/icons.png");
        List<String> drawn = new ArrayList<>();
        // A recording context: sprite draws log their u,v and fills log "fill", so each path can
        // be seen without rendering.
        class_332 context = new class_332() {
            @Override
            public void method_25302(class_2960 texture, int x, int y, int u, int v, int width, int height) {
                drawn.add("sprite " + u + "," + v);
            }

            @Override
            public void method_25294(int x1, int y1, int x2, int y2, int color) {
                drawn.add("fill");
            }
        };
        crosshair.enable();
        crosshair.setSelectedDesignId("hud_dot");
        try {
            // The vanilla crosshair call, u,v 0,0 and 15x15, draws only fills; they are compared
            // as a set because the number of fills is not fixed.
            Woven.call(hud, "x_x$drawCrosshairOrCustom", context, icons, 100, 100, 0, 0, 15, 15);
            assertEquals(Set.of("fill"), Set.copyOf(drawn));
            drawn.clear();
            // A 16x4 sprite at 36,94 of the same texture is not the crosshair, so it is drawn
            // unchanged.
            Woven.call(hud, "x_x$drawCrosshairOrCustom", context, icons, 100, 110, 36, 94, 16, 4);
            assertEquals(List.of("sprite 36,94"), drawn);
            drawn.clear();
        } finally {
            crosshair.clearSelectedDesign();
            crosshair.disable();
        }
        // With the module off, the same crosshair call draws the vanilla sprite.
        Woven.call(hud, "x_x$drawCrosshairOrCustom", context, icons, 100, 100, 0, 0, 15, 15);
        assertEquals(List.of("sprite 0,0"), drawn);
    }

    @Test
    void pingColourBands() {
        // The bands are 0 to 79, 80 to 149, 150 to 299, and 300 up; each edge is checked on both
        // sides, the top band at Integer.MAX_VALUE.
        assertEquals(class_124.field_1060, PingDisplayUtil.getPingColor(0));
        assertEquals(class_124.field_1060, PingDisplayUtil.getPingColor(79));
        assertEquals(class_124.field_1054, PingDisplayUtil.getPingColor(80));
        assertEquals(class_124.field_1054, PingDisplayUtil.getPingColor(149));
        assertEquals(class_124.field_1065, PingDisplayUtil.getPingColor(150));
        assertEquals(class_124.field_1065, PingDisplayUtil.getPingColor(299));
        assertEquals(class_124.field_1061, PingDisplayUtil.getPingColor(300));
        assertEquals(class_124.field_1061, PingDisplayUtil.getPingColor(Integer.MAX_VALUE));
    }

    @Test
    void crosshairStretchAndScaleFollowTheirModuleOnlyWhileOn() {
        VisualRatioModule ratio = VisualRatioModule.get();
        GuiScaleModule scale = GuiScaleModule.get();
        // With both modules off, stretch and scale are 1 whatever the screen size.
        assertEquals(1.0f, VisualRatioModule.getHudStretchX(854, 480));
        assertEquals(1.0f, GuiScaleUtil.getCrosshairScaleFactor());
        ratio.enable();
        scale.enable();
        try {
            NumberSetting r = setting(ratio, "Ratio");
            r.setValue(1.5);
            // A 3:2 screen at ratio 1.5 needs no stretch; 16:9 at 1.5 widens by 1.777 / 1.5.
            assertEquals(1.0f, VisualRatioModule.getHudStretchX(900, 600), 1e-6);
            // 854 / 480 is about 1.779; divided by 1.5 that gives a stretch of about 1.186.
            assertEquals(854 / 480.0 / 1.5, VisualRatioModule.getHudStretchX(854, 480), 1e-6);
            // A 0x0 screen yields 1 instead of dividing by a zero height.
            assertEquals(1.0f, VisualRatioModule.getHudStretchX(0, 0));
            // The stand-in window is at GUI scale 1, so GUI scale 3 draws the crosshair 3 times as big.
            NumberSetting s = setting(scale, "Scale");
            s.setValue(3);
            assertEquals(3.0f, GuiScaleUtil.getCrosshairScaleFactor(), 1e-6);
        } finally {
            ratio.disable();
            scale.disable();
        }
    }

    @Test
    void textHudBoundsAtOneHundredFiftyPercentScaleTheBoxFromItsUnscaledCorner() {
        FpsModule fps = FpsModule.get();
        NumberSetting scale = setting(fps, "Scale");
        BooleanSetting background = setting(fps, "Background");
        // A plain class_332 with no overrides; its matrix stack is checked after the scaled
        // render.
        class_332 context = new class_332();
        fps.enable();
        try {
            background.setValue(true);
            // The first render, at scale 100 with the background on, records the unscaled bounds.
            fps.onRender(context, 0f);
            HudBounds unscaled = fps.getHudBounds();
            scale.setValue(150);
            fps.onRender(context, 0f);
            // The box grows by 1.5 from its unscaled top left corner, each side rounded.
            assertEquals(new HudBounds(unscaled.x(), unscaled.y(), Math.round(unscaled.width() * 1.5f),
                    Math.round(unscaled.height() * 1.5f)), fps.getHudBounds());
            // The scaled render leaves the matrix stack balanced.
            assertEquals(true, context.method_51448().method_22911());
            // Dragging the box to (20, 30) stores the text at (22, 32).
            fps.setHudPosition(20, 30);
            // The box reads back at the position set, at 1.5 times the unscaled size.
            fps.onRender(context, 0f);
            assertEquals(new HudBounds(20, 30, Math.round(unscaled.width() * 1.5f),
                    Math.round(unscaled.height() * 1.5f)), fps.getHudBounds());
            fps.disable();
            // Rendering while disabled clears the bounds to null.
            fps.onRender(context, 0f);
            assertNull(fps.getHudBounds());
        } finally {
            fps.disable();
            // Leaves position 4,4, background off and scale 100 for later tests.
            fps.setHudPosition(4, 4);
            background.setValue(false);
            scale.setValue(100);
        }
    }
}
