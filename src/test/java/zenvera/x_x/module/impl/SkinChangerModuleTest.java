package zenvera.x_x.module.impl;

import net.fabricmc.loader.impl.HostRun;
import org.junit.jupiter.api.Test;
import zenvera.x_x.module.setting.ModeSetting;
import zenvera.x_x.util.CustomSkins;
import zenvera.x_x.util.XxResourcePack;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import static org.junit.jupiter.api.Assertions.*;

class SkinChangerModuleTest {

    /**
     * The chosen skin is written into the pack and survives ItemSwitch's texture sync, which
     * deletes the PNGs under the pack's entity textures; turning the module off clears it.
     */
    @Test
    void appliedSkinSurvivesItemSwitchSyncAndOffClearsIt() throws Exception {
        HostRun.boot();
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        Files.createDirectories(CustomSkins.getFolder());
        Files.write(CustomSkins.getFolder().resolve("mine.png"), png);
        Path skin = XxResourcePack.getPackRoot().resolve(SkinChangerModule.SKIN_TEXTURE);

        SkinChangerModule module = SkinChangerModule.get();
        module.enable();
        ModeSetting choice = (ModeSetting) Arrays.stream(module.getSettings())
                .filter(s -> s.getName().equals("Skin")).findFirst().orElseThrow();
        choice.setMode("mine");
        HostRun.tick();
        assertArrayEquals(png, Files.readAllBytes(skin));

        ItemSwitchModule itemSwitch = ItemSwitchModule.get();
        itemSwitch.invalidateAppliedResourceState();
        itemSwitch.syncItemSwitchResourcesIfNeeded();
        assertArrayEquals(png, Files.readAllBytes(skin));

        module.disable();
        assertFalse(Files.exists(skin));
    }
}
