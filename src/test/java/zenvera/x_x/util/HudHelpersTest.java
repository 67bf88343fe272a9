package zenvera.x_x.util;

import net.fabricmc.loader.impl.HostRun;
import net.minecraft.class_124;
import net.minecraft.class_310;
import net.minecraft.class_315;
import net.minecraft.class_332;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import zenvera.x_x.module.Module;
import zenvera.x_x.module.impl.FpsModule;
import zenvera.x_x.module.impl.GuiScaleModule;
import zenvera.x_x.module.impl.VisualRatioModule;
import zenvera.x_x.module.setting.BooleanSetting;
import zenvera.x_x.module.setting.NumberSetting;
import zenvera.x_x.module.setting.Setting;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

class HudHelpersTest {

    @BeforeAll
    static void boot() {
        HostRun.boot();
        if (class_310.method_1551().field_1724 == null) HostRun.joinWorld();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Setting> T setting(Module module, String name) {
        for (Setting s : module.getSettings()) {
            if (s.getName().equals(name)) return (T) s;
        }
        throw new AssertionError(name);
    }

    @Test
    void cpsCountsAttackAndUsePressesOfTheLastSecondOnly() throws InterruptedException {
        class_315 options = class_310.method_1551().field_1690;
        for (int i = 0; i < 3; i++) CpsTracker.recordPress(options.field_1886);
        CpsTracker.recordPress(options.field_1904);
        // A binding other than attack or use counts nowhere.
        CpsTracker.recordPress(options.field_1894);
        assertEquals(3, CpsTracker.getLeftCps());
        assertEquals(1, CpsTracker.getRightCps());
        Thread.sleep(700);
        CpsTracker.recordPress(options.field_1886);
        assertEquals(4, CpsTracker.getLeftCps());
        // Past one second the first three drop out; the later press is still inside.
        Thread.sleep(400);
        assertEquals(1, CpsTracker.getLeftCps());
        assertEquals(0, CpsTracker.getRightCps());
    }

    @Test
    void pingColourBands() {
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
        assertEquals(1.0f, VisualRatioModule.getHudStretchX(854, 480));
        assertEquals(1.0f, GuiScaleUtil.getCrosshairScaleFactor());
        ratio.enable();
        scale.enable();
        try {
            NumberSetting r = setting(ratio, "Ratio");
            r.setValue(1.5);
            // A 3:2 screen at ratio 1.5 needs no stretch; 16:9 at 1.5 widens by 1.777 / 1.5.
            assertEquals(1.0f, VisualRatioModule.getHudStretchX(900, 600), 1e-6);
            assertEquals(854 / 480.0 / 1.5, VisualRatioModule.getHudStretchX(854, 480), 1e-6);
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
        class_332 context = new class_332();
        fps.enable();
        try {
            scale.setValue(150);
            background.setValue(true);
            fps.onRender(context, 0f);
            // "FPS: 60" is 42 px wide in the stand-in font, so the box is 46x13 at (4, 4): 69x20
            // at 150 % (19.5 rounds to 20).
            assertEquals(new HudBounds(4, 4, 69, 20), fps.getHudBounds());
            assertEquals(true, context.method_51448().method_22911());
            // Dragging the box to (20, 30) stores the text at (22, 32).
            fps.setHudPosition(20, 30);
            fps.onRender(context, 0f);
            assertEquals(new HudBounds(20, 30, 69, 20), fps.getHudBounds());
            fps.disable();
            fps.onRender(context, 0f);
            assertNull(fps.getHudBounds());
        } finally {
            fps.disable();
            fps.setHudPosition(4, 4);
            background.setValue(false);
            scale.setValue(100);
        }
    }
}
