package zenvera.x_x.module.impl;

import com.mojang.authlib.GameProfile;
import net.fabricmc.loader.impl.HostRun;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_745;
import org.junit.jupiter.api.Test;
import zenvera.x_x.module.setting.ModeSetting;
import zenvera.x_x.util.CustomSkins;
import zenvera.x_x.util.XxResourcePack;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.UUID;

import static org.junit.jupiter.api.Assertions.*;

class SkinChangerModuleTest {

    /**
     * The chosen skin is written into the pack, survives ItemSwitch's texture sync (which deletes the
     * PNGs under the pack's entity textures), and is the texture the skin mixin hands the renderer
     * for the local player only; Default or the module off give every player the vanilla skin.
     */
    @Test
    void localPlayerWearsTheAppliedSkinOnlyWhileOn() throws Exception {
        HostRun.boot();
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        Files.createDirectories(CustomSkins.getFolder());
        Files.write(CustomSkins.getFolder().resolve("mine.png"), png);
        Path skin = XxResourcePack.getPackRoot().resolve(SkinChangerModule.SKIN_TEXTURE);
        HostRun.joinWorld();
        class_310 client = class_310.method_1551();
        class_745 other = new class_745(client.field_1687, new GameProfile(UUID.randomUUID(), "Other"));

        SkinChangerModule module = SkinChangerModule.get();
        module.enable();
        assertNull(SkinChangerModule.skinTextureFor(client.field_1724), "Default keeps the vanilla skin");
        ModeSetting choice = (ModeSetting) Arrays.stream(module.getSettings())
                .filter(s -> s.getName().equals("Skin")).findFirst().orElseThrow();
        choice.setMode("mine");
        HostRun.tick();
        assertArrayEquals(png, Files.readAllBytes(skin));
        assertEquals(new class_2960("x_x", "textures/entity/local_player_skin.png"),
                SkinChangerModule.skinTextureFor(client.field_1724));
        assertNull(SkinChangerModule.skinTextureFor(other));

        ItemSwitchModule itemSwitch = ItemSwitchModule.get();
        itemSwitch.invalidateAppliedResourceState();
        itemSwitch.syncItemSwitchResourcesIfNeeded();
        assertArrayEquals(png, Files.readAllBytes(skin));

        module.disable();
        assertFalse(Files.exists(skin));
        assertNull(SkinChangerModule.skinTextureFor(client.field_1724));
    }
}
