/*
 * Checks the OptiFine-format runtimes through their mixin handlers, called by reflection or
 * through Woven. A pack-list build via ResourcePackManagerMixin compiles CIT armor rules and sky
 * layers; ArmorFeatureRendererMixin then answers armor texture lookups, and
 * WorldRendererSkyLayersMixin records sky draws in the draw list of class_289. Each test turns its
 * module on with setEnabledSilently, without the startup hooks, and off again in a finally block.
 * packListBuild must run after the module state is set, since the build is where rules are
 * compiled or cleared, and a build with the module off must leave nothing compiled.
 */
package zenvera.x_x.util;

import net.fabricmc.loader.impl.HostRun;
import net.minecraft.class_1304;
import net.minecraft.class_1738;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_289;
import net.minecraft.class_2960;
import net.minecraft.class_3259;
import net.minecraft.class_3262;
import net.minecraft.class_3298;
import net.minecraft.class_3283;
import net.minecraft.class_3300;
import net.minecraft.class_310;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_746;
import org.joml.Matrix4f;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL14;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;
import zenvera.x_x.Woven;
import zenvera.x_x.mixin.ArmorFeatureRendererMixin;
import zenvera.x_x.mixin.ResourcePackManagerMixin;
import zenvera.x_x.mixin.WorldRendererSkyLayersMixin;
import zenvera.x_x.module.impl.OptifineModule;
import zenvera.x_x.module.impl.PackConvertorModule;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Optional;

import static org.junit.jupiter.api.Assertions.*;

class OptifineRuntimesTest {

    /** One pack-list build, as class_3283.method_29211 returns: the mixin compiles CIT and sky data. */
    private static void packListBuild(List<class_3262> packs) throws Exception {
        // Installs a woven class_3283 as the client's field_1715; the handler acts only for that
        // manager, as the data-pack check in the CIT test shows.
        class_310.method_1551().field_1715 = Woven.weave(ResourcePackManagerMixin.class, class_3283.class);
        // The holder's pack is saved here and put back after the build, so the holder ends the
        // call holding the same pack it started with.
        class_3262 vanilla = VanillaResourcePackHolder.get();
        // packs goes in as the cancellable return value of method_29211, which the handler reads.
        Woven.call(class_310.method_1551().field_1715, "x_x$addUnifiedResourcePack",
                new CallbackInfoReturnable<>("method_29211", true, packs));
        VanillaResourcePackHolder.set(vanilla);
    }

    /** The texture ArmorFeatureRendererMixin gives method_4174 for the player's stack in that slot, or null. */
    private static class_2960 armorTexture(class_746 player, class_1304 slot, boolean secondLayer, String overlay) throws Exception {
        ArmorFeatureRendererMixin mixin = new ArmorFeatureRendererMixin() {};
        Method redirect = ArmorFeatureRendererMixin.class.getDeclaredMethod("x_x$redirectEquippedArmorStack", net.minecraft.class_1309.class, class_1304.class);
        Method head = ArmorFeatureRendererMixin.class.getDeclaredMethod("x_x$citArmorTextureHead", class_1738.class, boolean.class, String.class, CallbackInfoReturnable.class);
        redirect.setAccessible(true);
        head.setAccessible(true);
        // The redirect runs first and records the stack in the slot; head then picks the texture
        // from that recorded stack, which is why passing a null class_1738 still works.
        redirect.invoke(mixin, player, slot);
        CallbackInfoReturnable<class_2960> cir = new CallbackInfoReturnable<>("method_4174", true, null);
        head.invoke(mixin, null, secondLayer, overlay, cir);
        // A null result means the handler left the vanilla texture alone.
        return cir.getReturnValue();
    }

    /**
     * A config-enabled OptifineModule (on before the startup hooks) compiles a pack's CIT armor rule;
     * the renderer then swaps the texture of each layer for the listed item only, and turning the
     * module off clears the rules.
     */
    @Test
    void citArmorRuleRetexturesMatchingArmorUntilModuleOff(@TempDir Path dir) throws Exception {
        HostRun.boot();
        Path cit = Files.createDirectories(dir.resolve("assets/minecraft/optifine/cit/armor"));
        // Two items, one given as a bare id. Layer 1 names a texture without an extension and
        // layer 2 uses a ./ relative path; the asserts below expect both to resolve beside the
        // properties file as .png.
        Files.writeString(cit.resolve("chest.properties"), """
                type=armor
                items=minecraft:leather_chestplate netherite_sword
                texture.leather_layer_1=chest_1
                texture.leather_layer_2=./chest_2.png
                """);
        class_746 player = HostRun.joinWorld();
        // The chest slot holds field_8577, the item the rule lists; the head slot holds
        // field_8267, which must keep the vanilla texture.
        player.method_5673(class_1304.field_6174, new class_1799(class_1802.field_8577));
        player.method_5673(class_1304.field_6169, new class_1799(class_1802.field_8267));

        OptifineModule module = OptifineModule.get();
        // Enabled silently, as a config load does, before any startup hook; isRuntimeEnabled must
        // already report it as on.
        module.setEnabledSilently(true);
        try {
            assertTrue(OptifineModule.isRuntimeEnabled());
            packListBuild(List.of(new class_3259("cit_test", dir, false)));

            assertTrue(OptifineCITRuntime.hasArmorRules());
            // The integrated server's data-pack manager (any class_3283 but the client's) is left alone.
            CallbackInfoReturnable<List<class_3262>> dataPacks = new CallbackInfoReturnable<>("method_29211", true, List.of());
            // A fresh woven manager that is not installed as field_1715: its empty list comes back
            // unchanged and the client's rules survive.
            Woven.call(Woven.weave(ResourcePackManagerMixin.class, class_3283.class), "x_x$addUnifiedResourcePack", dataPacks);
            assertEquals(List.of(), dataPacks.getReturnValue());
            assertTrue(OptifineCITRuntime.hasArmorRules());
            assertEquals(new class_2960("minecraft", "optifine/cit/armor/chest_1.png"),
                    armorTexture(player, class_1304.field_6174, false, null));
            assertEquals(new class_2960("minecraft", "optifine/cit/armor/chest_2.png"),
                    armorTexture(player, class_1304.field_6174, true, null));
            // No overlay texture is known yet, so overlay lookups stay vanilla.
            assertNull(armorTexture(player, class_1304.field_6174, false, "overlay"));
            assertNull(armorTexture(player, class_1304.field_6169, false, null));
            // A field_22022 stack matches no rule.
            assertNull(OptifineCITRuntime.findArmorLayerMap(new class_1799(class_1802.field_22022)));

            // The reload listener adds an overlay texture found beside a replaced base layer.
            OptifineCITRuntime.enrichArmorLayersFromResourceManager(new class_3300() {
                @Override
                public Optional<class_3298> method_14486(class_2960 id) {
                    return id.method_12832().endsWith("chest_1_overlay.png") ? Optional.of(new class_3298()) : Optional.empty();
                }
            });
            assertEquals(new class_2960("minecraft", "optifine/cit/armor/chest_1_overlay.png"),
                    armorTexture(player, class_1304.field_6174, false, "overlay"));
            // No chest_2_overlay.png exists, so layer 2's overlay stays vanilla.
            assertNull(armorTexture(player, class_1304.field_6174, true, "overlay"));
        } finally {
            module.setEnabledSilently(false);
            // Both slots are emptied with field_8037 so the player holds no armor after the test.
            player.method_5673(class_1304.field_6174, class_1799.field_8037);
            player.method_5673(class_1304.field_6169, class_1799.field_8037);
        }
        assertFalse(OptifineModule.isRuntimeEnabled());
        // A build with the module off drops the rules compiled above.
        packListBuild(List.of(new class_3259("cit_test", dir, false)));
        assertFalse(OptifineCITRuntime.hasArmorRules());
        assertNull(OptifineCITRuntime.findArmorLayerMap(new class_1799(class_1802.field_8577)));
    }

    /** The all-day layer CustomSkyResources writes into the own pack compiles and stays lit all day. */
    @Test
    void generatedSkyLayerCompilesFromOwnPack() throws Exception {
        HostRun.boot();
        // Writes a 4×4 variant image into the variants dir; applySkyId then generates an all-day
        // layer for it in the own pack.
        Path variant = Files.createDirectories(CustomSkyResources.getVariantsDir()).resolve("opt_test_sky.png");
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", variant.toFile());
        Path folder = variant.resolveSibling("opt_test_folder");
        Path upper = variant.resolveSibling("opt_test_upper.PNG");
        OptifineModule module = OptifineModule.get();
        module.setEnabledSilently(true);
        try {
            assertTrue(CustomSkyResources.applySkyId("opt_test_sky"));
            // Built with no packs at all, so the layer can only come from the own pack.
            packListBuild(List.of());

            OptifineSkyRuntime.SkyLayer layer = OptifineSkyRuntime.getLayers().get(0);
            assertEquals(1, OptifineSkyRuntime.getLayers().size());
            assertEquals(new class_2960("minecraft", "optifine/sky/world0/opt_test_sky.png"), layer.source());
            assertEquals("replace", layer.blend());
            for (long time : new long[]{0, 6000, 12000, 18000, 23000}) assertEquals(1.0F, layer.brightness(time));

            // A variant folder of plain images gets a layer per image too.
            Files.copy(variant, Files.createDirectories(folder).resolve("opt_test_sky.png"));
            assertTrue(CustomSkyResources.applySkyId("opt_test_folder"));
            packListBuild(List.of());
            assertEquals(layer.source(), OptifineSkyRuntime.getLayers().get(0).source());

            // A variant listed from "opt_test_upper.PNG" applies too.
            Files.move(variant, upper);
            assertTrue(CustomSkyResources.applySkyId("opt_test_upper"));
        } finally {
            module.setEnabledSilently(false);
            // Cleanup runs even when an assertion fails, so no variant files are left behind for
            // later tests.
            CustomSkyResources.clearGeneratedSky();
            Files.deleteIfExists(variant);
            Files.deleteIfExists(upper);
            Files.deleteIfExists(folder.resolve("opt_test_sky.png"));
            Files.deleteIfExists(folder);
        }
        // Built again with the module off and the generated sky cleared: there must be no layers.
        packListBuild(List.of());
        assertTrue(OptifineSkyRuntime.getLayers().isEmpty());
    }

    /**
     * A pack's sky layers ("~/" and "ns:path" sources) through the sky-pass handler: each draws its six faces
     * with its texture, blend and brightness inside its fade window, and nothing outside it.
     */
    @Test
    void skyLayersDrawInsideTheirFadeWindow(@TempDir Path dir) throws Exception {
        HostRun.boot();
        Path world0 = Files.createDirectories(dir.resolve("assets/minecraft/optifine/sky/world0"));
        // day names no blend, and the asserted factors match add. Its ~/ source resolves to
        // minecraft:optifine/sky/world0/day.png.
        Files.writeString(world0.resolve("day.properties"),
                "source=~/sky/world0/day.png\nstartFadeIn=6:00\nendFadeIn=7:00\nstartFadeOut=17:00\nendFadeOut=18:00\n");
        // night uses its ns:path source as is, and its fade-out window, 4:00 to 5:00, lies past
        // midnight.
        Files.writeString(world0.resolve("night.properties"),
                "source=x_x:sky/night.png\nblend=dodge\nstartFadeIn=18:00\nendFadeIn=19:00\nstartFadeOut=4:00\nendFadeOut=5:00\n");
        HostRun.joinWorld();
        Method handler = WorldRendererSkyLayersMixin.class.getDeclaredMethod("x_x$drawSkyLayers", class_4587.class,
                Matrix4f.class, float.class, class_4184.class, boolean.class, Runnable.class, CallbackInfo.class);
        handler.setAccessible(true);
        // The shared draw list from class_289.method_1348(), cleared before each call.
        List<class_289.Draw> draws = class_289.method_1348().draws;
        OptifineModule module = OptifineModule.get();
        module.setEnabledSilently(true);
        try {
            packListBuild(List.of(new class_3259("sky_test", dir, false)));
            // The comment below puts 6000 at noon and 12500 at 18:30, so there are 1000 ticks an
            // hour and 23500 is 5:30. At noon only day draws, at full colour. At 18:30 day is past
            // the 18:00 end of its fade-out and night is halfway through its 18:00 to 19:00
            // fade-in, giving 0.5. At 5:30 night has ended at 5:00 and day starts at 6:00, so
            // nothing draws.
            for (long time : new long[]{6000, 12500, 23500}) {
                class_310.method_1551().field_1687.timeOfDay = time;
                draws.clear();
                // Uses an identity matrix, zero tick delta, a no-op Runnable and a non-cancellable
                // CallbackInfo for method_3257.
                handler.invoke(new WorldRendererSkyLayersMixin(), new class_4587(), new Matrix4f(), 0.0F, new class_4184(),
                        false, (Runnable) () -> {}, new CallbackInfo("method_3257", false));
                if (time == 23500) assertEquals(List.of(), draws);
                else {
                    class_289.Draw draw = draws.get(0);
                    assertEquals(1, draws.size());
                    // Six faces of four vertices each.
                    assertEquals(24, draw.vertices());
                    assertEquals(time == 6000 ? new class_2960("minecraft", "optifine/sky/world0/day.png")
                            : new class_2960("x_x", "sky/night.png"), draw.texture());
                    // add: alpha-weighted, full at noon; dodge: one to one, half lit colour at 18:30.
                    assertArrayEquals(time == 6000 ? new int[]{GL11.GL_SRC_ALPHA, GL11.GL_ONE, GL14.GL_FUNC_ADD}
                            : new int[]{GL11.GL_ONE, GL11.GL_ONE, GL14.GL_FUNC_ADD}, draw.blend());
                    assertArrayEquals(time == 6000 ? new float[]{1, 1, 1, 1} : new float[]{0.5F, 0.5F, 0.5F, 1}, draw.color());
                }
            }
        } finally {
            module.setEnabledSilently(false);
            // Cleared here because this test runs no later build that would clear it.
            OptifineSkyRuntime.clearCompiledData();
        }
    }

    /** PackConvertor set on by the config load counts as on before its startup hook has run. */
    @Test
    void packConvertorConfigEnabledCountsBeforeStartupHook() {
        HostRun.boot();
        PackConvertorModule module = PackConvertorModule.get();
        module.setEnabledSilently(true);
        try {
            assertTrue(PackConvertorModule.isRuntimeEnabled());
        } finally {
            // Reset in finally so later tests see the module off.
            module.setEnabledSilently(false);
        }
        assertFalse(PackConvertorModule.isRuntimeEnabled());
    }
}
