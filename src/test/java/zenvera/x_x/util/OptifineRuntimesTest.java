package zenvera.x_x.util;

import net.fabricmc.loader.impl.HostRun;
import net.minecraft.class_1304;
import net.minecraft.class_1738;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2960;
import net.minecraft.class_3259;
import net.minecraft.class_3262;
import net.minecraft.class_3298;
import net.minecraft.class_3300;
import net.minecraft.class_746;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;
import zenvera.x_x.mixin.ArmorFeatureRendererMixin;
import zenvera.x_x.mixin.ResourcePackManagerMixin;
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
        Method m = ResourcePackManagerMixin.class.getDeclaredMethod("x_x$addUnifiedResourcePack", CallbackInfoReturnable.class);
        m.setAccessible(true);
        class_3262 vanilla = VanillaResourcePackHolder.get();
        m.invoke(new ResourcePackManagerMixin(), new CallbackInfoReturnable<>("method_29211", true, packs));
        VanillaResourcePackHolder.set(vanilla);
    }

    /** The texture ArmorFeatureRendererMixin gives method_4174 for the player's stack in that slot, or null. */
    private static class_2960 armorTexture(class_746 player, class_1304 slot, boolean secondLayer, String overlay) throws Exception {
        ArmorFeatureRendererMixin mixin = new ArmorFeatureRendererMixin() {};
        Method redirect = ArmorFeatureRendererMixin.class.getDeclaredMethod("x_x$redirectEquippedArmorStack", net.minecraft.class_1309.class, class_1304.class);
        Method head = ArmorFeatureRendererMixin.class.getDeclaredMethod("x_x$citArmorTextureHead", class_1738.class, boolean.class, String.class, CallbackInfoReturnable.class);
        redirect.setAccessible(true);
        head.setAccessible(true);
        redirect.invoke(mixin, player, slot);
        CallbackInfoReturnable<class_2960> cir = new CallbackInfoReturnable<>("method_4174", true, null);
        head.invoke(mixin, null, secondLayer, overlay, cir);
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
        Files.writeString(cit.resolve("chest.properties"), """
                type=armor
                items=minecraft:leather_chestplate netherite_sword
                texture.leather_layer_1=chest_1
                texture.leather_layer_2=./chest_2.png
                """);
        class_746 player = HostRun.joinWorld();
        player.method_5673(class_1304.field_6174, new class_1799(class_1802.field_8577));
        player.method_5673(class_1304.field_6169, new class_1799(class_1802.field_8267));

        OptifineModule module = OptifineModule.get();
        module.setEnabledSilently(true);
        try {
            assertTrue(OptifineModule.isRuntimeEnabled());
            packListBuild(List.of(new class_3259("cit_test", dir, false)));

            assertTrue(OptifineCITRuntime.hasArmorRules());
            // The integrated server's data-pack manager (any class_3283 but the client's) is left alone.
            Method hook = ResourcePackManagerMixin.class.getDeclaredMethod("x_x$onPackListBuilt", CallbackInfoReturnable.class);
            hook.setAccessible(true);
            CallbackInfoReturnable<List<class_3262>> dataPacks = new CallbackInfoReturnable<>("method_29211", true, List.of());
            hook.invoke(new ResourcePackManagerMixin(), dataPacks);
            assertEquals(List.of(), dataPacks.getReturnValue());
            assertTrue(OptifineCITRuntime.hasArmorRules());
            assertEquals(new class_2960("minecraft", "optifine/cit/armor/chest_1.png"),
                    armorTexture(player, class_1304.field_6174, false, null));
            assertEquals(new class_2960("minecraft", "optifine/cit/armor/chest_2.png"),
                    armorTexture(player, class_1304.field_6174, true, null));
            assertNull(armorTexture(player, class_1304.field_6174, false, "overlay"));
            assertNull(armorTexture(player, class_1304.field_6169, false, null));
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
            assertNull(armorTexture(player, class_1304.field_6174, true, "overlay"));
        } finally {
            module.setEnabledSilently(false);
            player.method_5673(class_1304.field_6174, class_1799.field_8037);
            player.method_5673(class_1304.field_6169, class_1799.field_8037);
        }
        assertFalse(OptifineModule.isRuntimeEnabled());
        packListBuild(List.of(new class_3259("cit_test", dir, false)));
        assertFalse(OptifineCITRuntime.hasArmorRules());
        assertNull(OptifineCITRuntime.findArmorLayerMap(new class_1799(class_1802.field_8577)));
    }

    /** The all-day layer CustomSkyResources writes into the own pack compiles and stays lit all day. */
    @Test
    void generatedSkyLayerCompilesFromOwnPack() throws Exception {
        HostRun.boot();
        Path variant = Files.createDirectories(CustomSkyResources.getVariantsDir()).resolve("opt_test_sky.png");
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", variant.toFile());
        OptifineModule module = OptifineModule.get();
        module.setEnabledSilently(true);
        try {
            assertTrue(CustomSkyResources.applySkyId("opt_test_sky"));
            packListBuild(List.of());

            OptifineSkyRuntime.SkyLayer layer = OptifineSkyRuntime.getLayers().get(0);
            assertEquals(1, OptifineSkyRuntime.getLayers().size());
            assertEquals(new class_2960("minecraft", "optifine/sky/world0/opt_test_sky.png"), layer.source());
            assertEquals("replace", layer.blend());
            for (long time : new long[]{0, 6000, 12000, 18000, 23000}) assertEquals(1.0F, layer.brightness(time));
        } finally {
            module.setEnabledSilently(false);
            CustomSkyResources.clearGeneratedSky();
            Files.delete(variant);
        }
        packListBuild(List.of());
        assertTrue(OptifineSkyRuntime.getLayers().isEmpty());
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
            module.setEnabledSilently(false);
        }
        assertFalse(PackConvertorModule.isRuntimeEnabled());
    }
}
