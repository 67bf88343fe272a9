/*
 * Exercises the skin changer against the unified pack and the skin mixin. A few PNG-headed bytes
 * are written as "mine.png" in the custom skins folder; choosing "mine" and ticking copies them to
 * SKIN_TEXTURE in the pack. The local player and another player are both woven with
 * AbstractClientPlayerEntitySkinMixin, and skin() asks the mixin handler which identifier, if any,
 * it returns for each. ItemSwitch's resource sync is forced in between to show that the skin file
 * survives it. The joined player is put back at the end.
 */
package zenvera.x_x.module.impl;

import net.fabricmc.loader.impl.HostRun;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_742;
import net.minecraft.class_745;
import net.minecraft.class_746;
import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;
import zenvera.x_x.Woven;
import zenvera.x_x.mixin.AbstractClientPlayerEntitySkinMixin;
import zenvera.x_x.module.setting.ModeSetting;
import zenvera.x_x.util.CustomSkins;
import zenvera.x_x.util.XxResourcePack;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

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
        // Only a header and three bytes; the file is compared byte for byte and never decoded.
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        Files.createDirectories(CustomSkins.getFolder());
        Files.write(CustomSkins.getFolder().resolve("mine.png"), png);
        Path skin = XxResourcePack.getPackRoot().resolve(SkinChangerModule.SKIN_TEXTURE);
        class_310 client = class_310.method_1551();
        class_746 joined = client.field_1724;
        // The joined player is saved for restoring; the woven one becomes field_1724, so the mixin
        // treats it as the local player.
        client.field_1724 = Woven.weave(AbstractClientPlayerEntitySkinMixin.class, class_746.class);
        class_745 other = Woven.weave(AbstractClientPlayerEntitySkinMixin.class, class_745.class);

        SkinChangerModule module = SkinChangerModule.get();
        module.enable();
        // The module is on, but the choice is still Default.
        assertNull(skin(client.field_1724), "Default keeps the vanilla skin");
        ModeSetting choice = (ModeSetting) Arrays.stream(module.getSettings())
                .filter(s -> s.getName().equals("Skin")).findFirst().orElseThrow();
        choice.setMode("mine");
        HostRun.tick();
        assertArrayEquals(png, Files.readAllBytes(skin));
        assertEquals(new class_2960("x_x", "textures/entity/local_player_skin.png"),
                skin(client.field_1724));
        // The other player gets null, so the renderer keeps its own skin.
        assertNull(skin(other));

        ItemSwitchModule itemSwitch = ItemSwitchModule.get();
        // Invalidating first makes the sync run its full work instead of skipping as unchanged.
        itemSwitch.invalidateAppliedResourceState();
        itemSwitch.syncItemSwitchResourcesIfNeeded();
        assertArrayEquals(png, Files.readAllBytes(skin));

        module.disable();
        assertFalse(Files.exists(skin));
        assertNull(skin(client.field_1724));
        // Restores the player saved at the start for later tests.
        client.field_1724 = joined;
    }

    /** What the skin mixin answers for the player's method_3117; null leaves the vanilla skin. */
    private static class_2960 skin(class_742 player) throws Exception {
        // Cancellable, so the handler can set a return value; null back means it set none.
        CallbackInfoReturnable<class_2960> cir = new CallbackInfoReturnable<>("method_3117", true);
        Woven.call(player, "x_x$localPlayerSkin", cir);
        return cir.getReturnValue();
    }
}
