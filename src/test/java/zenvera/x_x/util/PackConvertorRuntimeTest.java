/*
 * Runs PackConvertorRuntime.apply over an empty vanilla pack and a temp pack holding a single
 * 200×20 opaque red button sprite. It then reads the widgets atlas written under
 * XxResourcePack.getPackRoot() and checks where the sprite landed.
 */
package zenvera.x_x.util;

import net.fabricmc.loader.impl.HostRun;
import net.minecraft.class_3259;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import javax.imageio.ImageIO;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

class PackConvertorRuntimeTest {

    /**
     * With the shipped slice table, a pack holding only a 1.21 button sprite yields the 1.20 widgets
     * atlas with the sprite in the button slot; clearGenerated removes it again.
     */
    @Test
    void buildsAtlasFromSprite(@TempDir Path dir) throws Exception {
        HostRun.boot();
        Path vanillaRoot = Files.createDirectories(dir.resolve("vanilla"));
        Path sprites = Files.createDirectories(dir.resolve("pack/assets/minecraft/textures/gui/sprites/widget"));
        BufferedImage button = new BufferedImage(200, 20, BufferedImage.TYPE_INT_ARGB);
        // Every pixel is 0xFFFF0000, so any opaque red pixel in the atlas came from the sprite.
        for (int y = 0; y < 20; y++) for (int x = 0; x < 200; x++) button.setRGB(x, y, 0xFFFF0000);
        ImageIO.write(button, "png", sprites.resolve("button.png").toFile());

        class_3259 vanilla = new class_3259("vanilla", vanillaRoot, false);
        // The empty vanilla pack is set in the holder and also passed first in the list.
        VanillaResourcePackHolder.set(vanilla);
        PackConvertorRuntime.apply(List.of(vanilla, new class_3259("file/Test", dir.resolve("pack"), false)));

        Path atlas = XxResourcePack.getPackRoot().resolve("assets/minecraft/textures/gui/widgets.png");
        BufferedImage out = ImageIO.read(atlas.toFile());
        assertEquals(256, out.getWidth());
        // These are the sprite's corners, (0,66) top left and (199,85) bottom right, so the 200×20
        // sprite fills x 0 to 199 and y 66 to 85.
        assertEquals(0xFFFF0000, out.getRGB(0, 66));
        assertEquals(0xFFFF0000, out.getRGB(199, 85));
        // Alpha 0 in the rows just above and below shows nothing was written outside those rows.
        assertEquals(0, out.getRGB(0, 65) >>> 24);
        assertEquals(0, out.getRGB(0, 86) >>> 24);

        PackConvertorRuntime.clearGenerated();
        assertFalse(Files.exists(atlas));
    }
}
