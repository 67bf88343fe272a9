/*
 * Adds a client-side player entity, built from the local player's position, under one fixed id
 * when enabled. Each tick it places a new one if none exists or the last one belongs to another
 * world. It removes that entity by id when disabled. The static fakePlayer reference is shared
 * with shouldSuppressServerPackets, which recognises the entity by identity.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.module.Category;

import com.mojang.authlib.GameProfile;

import java.util.UUID;

import net.minecraft.class_1297;
import net.minecraft.class_638;
import net.minecraft.class_745;
import net.minecraft.class_746;

/**
 * Puts a client-only fake player where the local player stands, to hit without the server seeing
 * it (ClientPlayerInteractionManagerFakePlayerMixin).
 */
public final class FakePlayerModule extends zenvera.x_x.module.Module {
    /**
     * Negative, and apart from the kill-effect ids: KillEffectLightningUtil counts down from
     * -8000 and KillEffectsUtil from -1,000,000,000.
     */
    private static final int FAKE_PLAYER_ID = -7000;

    private static FakePlayerModule instance;
    /** The fake player last placed; client thread. */
    private static volatile class_745 fakePlayer;

    public FakePlayerModule() {
        super("FakePlayer", Category.MISC, KEY_NONE);
        instance = this;
        collectSettings();
    }

    public static FakePlayerModule get() {
        return instance;
    }

    /** True for the fake player, whose attack and interact packets must never be sent. */
    public static boolean shouldSuppressServerPackets(class_1297 entity) {
        // Identity check: once place() builds a new fake, an older fake entity no longer matches.
        return entity != null && entity == fakePlayer;
    }

    @Override
    protected void onEnable() {
        place();
    }

    @Override
    protected void onDisable() {
        class_745 fake = fakePlayer;
        // Cleared first, so shouldSuppressServerPackets stops matching at once, even when the
        // removal below is skipped.
        fakePlayer = null;
        // Removes only from the world it was added to. A fake left in an earlier world is just
        // dropped from the reference.
        if (fake != null && mc.field_1687 != null && fake.method_37908() == mc.field_1687) {
            mc.field_1687.method_2945(FAKE_PLAYER_ID, class_1297.class_5529.field_26999);
        }
    }

    /** Places the fake player again once a world is joined with the module on. */
    @Override
    public void onTick() {
        class_745 fake = fakePlayer;
        if (fake == null || fake.method_37908() != mc.field_1687) place();
    }

    private static void place() {
        class_638 world = mc.field_1687;
        class_746 player = mc.field_1724;
        // With no world or player, fakePlayer keeps its old value, so onTick retries on the next
        // tick.
        if (world == null || player == null) return;
        class_745 fake = new class_745(world, new GameProfile(UUID.randomUUID(), "FakePlayer"));
        // Takes its placement from the local player.
        fake.method_5719(player);
        fake.method_5838(FAKE_PLAYER_ID);
        // Reuses the fixed id on every placement, which is what onDisable removes by.
        world.method_2942(FAKE_PLAYER_ID, fake);
        fakePlayer = fake;
    }
}
