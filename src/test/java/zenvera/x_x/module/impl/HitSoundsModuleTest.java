package zenvera.x_x.module.impl;

import net.fabricmc.loader.impl.HostRun;
import org.junit.jupiter.api.Test;
import zenvera.x_x.module.setting.ModeSetting;
import zenvera.x_x.module.setting.Setting;
import zenvera.x_x.util.XxResourcePack;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import static org.junit.jupiter.api.Assertions.*;

class HitSoundsModuleTest {

    /**
     * A choice made in the settings is installed into the pack by the next tick; a sync with
     * nothing changed writes nothing; turning the module off restores the vanilla sounds.
     */
    @Test
    void choiceIsInstalledOnceAndOffRestoresDefault() throws Exception {
        HostRun.boot();
        HitSoundsModule module = HitSoundsModule.get();
        Path root = XxResourcePack.getPackRoot();
        Path soundsJson = root.resolve("assets/minecraft/sounds.json");
        Path sample = root.resolve("assets/minecraft/sounds/damage/hit1.ogg");
        ModeSetting choice = (ModeSetting) Arrays.stream(module.getSettings())
                .filter(s -> s.getName().equals("Sound")).findFirst().orElseThrow();

        module.enable();
        assertFalse(Files.exists(soundsJson), "Default installs nothing");
        choice.setMode("Sound 1");
        HostRun.tick();
        assertTrue(Files.readString(soundsJson).contains("x_x:hitsound/active/hit1"));
        try (InputStream in = getClass().getResourceAsStream("/assets/x_x/sounds/hitsound/sound1/hit1.ogg")) {
            assertArrayEquals(in.readAllBytes(), Files.readAllBytes(sample));
        }

        Files.writeString(soundsJson, "untouched");
        module.syncHitSoundResourcesIfNeeded();
        HostRun.tick();
        assertEquals("untouched", Files.readString(soundsJson), "an unchanged choice is not re-applied");

        module.disable();
        assertFalse(Files.exists(soundsJson));
        assertFalse(Files.exists(sample));
        choice.setMode("Default");
    }
}
