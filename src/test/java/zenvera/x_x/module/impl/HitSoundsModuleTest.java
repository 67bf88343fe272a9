/*
 * Checks the hit sound install cycle through the unified resource pack on disk. Any earlier pack
 * is moved aside, and a counting listener is registered for full reloads of this resource type.
 * Changing the mode and ticking writes sounds.json and the chosen ogg into the pack. The first
 * install needs a full reload because the client's pack list, built through
 * ResourcePackManagerMixin, leaves the pack out while it is empty; later changes reload sounds
 * only. A marker written into sounds.json proves that a sync with nothing changed writes nothing,
 * and disabling deletes both files.
 */
package zenvera.x_x.module.impl;

import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.fabricmc.fabric.api.resource.SimpleSynchronousResourceReloadListener;
import net.fabricmc.loader.impl.HostRun;
import net.minecraft.class_2960;
import net.minecraft.class_3262;
import net.minecraft.class_3264;
import net.minecraft.class_3283;
import net.minecraft.class_3300;
import net.minecraft.class_310;
import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;
import zenvera.x_x.Woven;
import zenvera.x_x.mixin.ResourcePackManagerMixin;
import zenvera.x_x.module.setting.ModeSetting;
import zenvera.x_x.module.setting.Setting;
import zenvera.x_x.util.XxResourcePack;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class HitSoundsModuleTest {

    /**
     * A choice made in the settings is installed into the pack by the next tick, with a full reload
     * while the client's pack list has left the (empty) pack out and a sound-only one once it is
     * listed; a sync with nothing changed writes nothing; turning the module off restores the
     * vanilla sounds.
     */
    @Test
    void choiceIsInstalledOnceAndOffRestoresDefault() throws Exception {
        HostRun.boot();
        HitSoundsModule module = HitSoundsModule.get();
        Path root = XxResourcePack.getPackRoot();
        // A fresh install: whatever other tests left in the pack is set aside, and the reloads
        // they left queued run first.
        if (Files.exists(root)) Files.move(root, root.resolveSibling("resource_pack.before"));
        // Runs before the counter exists, so reloads queued by earlier tests are not counted in
        // fullReloads.
        HostRun.tick();
        int[] fullReloads = {0};
        // A synchronous listener runs on every full reload of these resources, so fullReloads
        // counts full reloads and misses the sound-only one.
        ResourceManagerHelper.get(class_3264.field_14188).registerReloadListener(new SimpleSynchronousResourceReloadListener() {
            @Override
            public class_2960 getFabricId() {
                return new class_2960("x_x", "test_reload_count");
            }

            @Override
            public void method_14491(class_3300 manager) {
                fullReloads[0]++;
            }
        });
        Path soundsJson = root.resolve("assets/minecraft/sounds.json");
        Path sample = root.resolve("assets/minecraft/sounds/damage/hit1.ogg");
        // The setting is found by its display name; orElseThrow fails the test if the module has
        // no "Sound" setting.
        ModeSetting choice = (ModeSetting) Arrays.stream(module.getSettings())
                .filter(s -> s.getName().equals("Sound")).findFirst().orElseThrow();

        module.enable();
        // With mode Default nothing is written, so the pack stays empty and unlisted.
        assertFalse(Files.exists(soundsJson), "Default installs nothing");
        assertTrue(clientPackList().isEmpty(), "the empty pack is left out");
        choice.setMode("Sound 1");
        HostRun.tick();
        assertTrue(Files.readString(soundsJson).contains("x_x:hitsound/active/hit1"));
        // The installed sample must equal the bundled sound byte for byte, read from the
        // classpath.
        try (InputStream in = getClass().getResourceAsStream("/assets/x_x/sounds/hitsound/sound1/hit1.ogg")) {
            assertArrayEquals(in.readAllBytes(), Files.readAllBytes(sample));
        }
        // Exactly one full reload: the pack was still unlisted when the first choice went in.
        assertEquals(1, fullReloads[0]);
        assertEquals(1, clientPackList().size(), "the full reload lists the pack");
        choice.setMode("Sound 2");
        HostRun.tick();
        assertEquals(1, fullReloads[0], "a listed pack gets the sound-only reload");

        // Overwriting with a marker shows whether the next sync writes anything: an unchanged
        // choice must leave it.
        Files.writeString(soundsJson, "untouched");
        module.syncHitSoundResourcesIfNeeded();
        HostRun.tick();
        assertEquals("untouched", Files.readString(soundsJson), "an unchanged choice is not re-applied");

        module.disable();
        assertFalse(Files.exists(soundsJson));
        assertFalse(Files.exists(sample));
        // Resets the choice to Default for later tests; it runs after disable, so nothing is
        // installed.
        choice.setMode("Default");
    }

    /** One list build by the client's resource-pack manager, through ResourcePackManagerMixin. */
    private static List<class_3262> clientPackList() throws Exception {
        // Puts a woven class_3283 in as the client's pack manager on every call so that the mixin
        // handler can be invoked on it directly.
        class_310.method_1551().field_1715 = Woven.weave(ResourcePackManagerMixin.class, class_3283.class);
        // The returnable starts from an empty list, and the handler's return value is read back:
        // size 0 while the pack is empty, 1 once it holds files.
        CallbackInfoReturnable<List<class_3262>> cir = new CallbackInfoReturnable<>("method_29211", true, List.of());
        Woven.call(class_310.method_1551().field_1715, "x_x$addUnifiedResourcePack", cir);
        return cir.getReturnValue();
    }
}
