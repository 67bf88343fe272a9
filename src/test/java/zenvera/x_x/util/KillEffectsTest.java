/*
 * Drives the kill-effect hooks of KillEffectsUtil against a joined host world and checks what each
 * style leaves behind: client-only entities (negative ids), requested particles, played sounds and
 * the ticks that remove them. It also covers the FakePlayerModule dummy and the attack-sound
 * handlers added to method_2918. Before every test, join boots the host, joins a world and clears
 * the particle record. After every test, leave turns the module off, resets Sound Only, clears
 * field_1692 and the world, and ticks once, so state set by one test does not reach the next.
 * tickUntilRemoved pins the exact tick on which an entity disappears.
 */
package zenvera.x_x.util;

import com.mojang.authlib.GameProfile;
import net.fabricmc.loader.impl.HostRun;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1531;
import net.minecraft.class_1540;
import net.minecraft.class_1657;
import net.minecraft.class_1299;
import net.minecraft.class_2398;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_638;
import net.minecraft.class_745;
import net.minecraft.class_746;
import net.minecraft.class_7923;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import zenvera.x_x.mixin.ClientPlayerInteractionManagerFakePlayerMixin;
import zenvera.x_x.module.Module;
import zenvera.x_x.module.impl.FakePlayerModule;
import zenvera.x_x.module.impl.KillEffectsModule;
import zenvera.x_x.module.setting.BooleanSetting;
import zenvera.x_x.module.setting.ModeSetting;
import zenvera.x_x.module.setting.Setting;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import static org.junit.jupiter.api.Assertions.*;

class KillEffectsTest {
    /**
     * Fetched from class_310.method_1551(); the tests change its field_1687, field_1692 and
     * field_1713, which is why join and leave reset them.
     */
    private final class_310 client = class_310.method_1551();
    private KillEffectsModule module;
    private class_746 player;
    private class_638 world;
    /**
     * Each victim takes the next positive id (100, 101, ...), so victims never appear in
     * effectEntities, which keeps only negative ids. JUnit makes a new instance per test by
     * default, so the count restarts at 100 for each test.
     */
    private int nextVictimId = 100;

    @BeforeEach
    void join() {
        HostRun.boot();
        module = KillEffectsModule.get();
        player = HostRun.joinWorld();
        world = client.field_1687;
        // Cleared so the assertions on requested see only the particles caused by the current
        // test.
        client.field_1713.requested.clear();
    }

    @AfterEach
    void leave() {
        module.disable();
        // The first test ends with Sound Only set to true; resetting it here keeps later kills
        // spawning their entities.
        setting(module, "Sound Only", BooleanSetting.class).setValue(false);
        // Cleared because onlyDeathsCreditedToTheLocalPlayerPlay points it at a victim.
        client.field_1692 = null;
        // Leaving the world drops whatever an effect left behind.
        client.field_1687 = null;
        HostRun.tick();
    }

    /**
     * Each style plays once for a kill by the local player, even with a second death call; the
     * entity it adds is protected by the packet filter and removed by the ticks, and the idle tick
     * finishes the job once the module is off.
     */
    @Test
    void eachStylePlaysOnceForAKillByTheLocalPlayer() {
        module.enable();

        // Totem leaves no entity, one particle request and one sound; getting exactly one of each
        // also shows that kill's null-source call plays nothing and its repeated call plays
        // nothing more.
        kill(KillEffectsModule.STYLE_TOTEM);
        assertTrue(effectEntities().isEmpty());
        assertEquals(List.of(class_2398.field_11220), client.field_1713.requested);
        assertEquals(List.of(class_3417.field_14931), world.playedSounds);

        kill(KillEffectsModule.STYLE_LIGHTNING);
        assertTrue(single(effectEntities()) instanceof KillEffectLightningEntity);
        // Lightning removes itself, so nothing is left for the ticks.
        assertFalse(KillEffectsUtil.needsIdleTick());
        // Removes the lightning entity by its id, with reason field_26999, so the next single()
        // call sees only the armor stand.
        world.method_2945(effectEntities().get(0).method_5628(), class_1297.class_5529.field_26999);

        kill(KillEffectsModule.STYLE_ARMOR_STAND);
        class_1297 stand = single(effectEntities());
        assertTrue(stand instanceof KillEffectArmorStandEntity);
        // While it is alive, the packet filter shields the armor stand from server packets.
        assertTrue(KillEffectArmorStandUtil.shouldSuppressServerPackets(stand));
        // The stand stays alive through 59 ticks and is removed on the 60th; once removed, it is
        // no longer shielded.
        tickUntilRemoved(stand, 60);
        assertFalse(KillEffectArmorStandUtil.shouldSuppressServerPackets(stand));

        kill(KillEffectsModule.STYLE_ANVIL);
        class_1297 anvil = single(effectEntities());
        assertTrue(KillEffectAnvilUtil.isKillEffectAnvil(anvil));
        // Victims stand at y 64, so the anvil starts 3 above its victim.
        assertEquals(3.0, anvil.method_23318() - 64.0, 1e-9);
        // Turned off mid-effect: the idle tick still removes the anvil.
        module.disable();
        assertTrue(KillEffectsUtil.needsIdleTick());
        // Removed on the 40th tick even though the module is off.
        tickUntilRemoved(anvil, 40);
        assertFalse(KillEffectsUtil.needsIdleTick());
        assertFalse(KillEffectAnvilUtil.isKillEffectAnvil(anvil));
        module.enable();

        // Explosion Time 4.0 s gives an 80-tick fuse, counted down on the TNT itself.
        kill(KillEffectsModule.STYLE_TNT);
        KillEffectTntEntity tnt = (KillEffectTntEntity) single(effectEntities());
        assertEquals(80, tnt.method_6969());
        HostRun.tick();
        // Each tick lowers the fuse by one, here from 80 to 79.
        assertEquals(79, tnt.method_6969());
        world.playedSounds.clear();
        // Another 79 ticks makes 80 in all: the TNT is alive while the fuse counts down and is
        // removed on the tick it reaches zero, giving one explosion sound and a field_11236
        // particle request.
        tickUntilRemoved(tnt, 79);
        assertEquals(List.of(class_3417.field_15152), world.playedSounds);
        assertTrue(client.field_1713.requested.contains(class_2398.field_11236));

        // With Sound Only on, the TNT style plays its explosion sound at once and spawns nothing.
        setting(module, "Sound Only", BooleanSetting.class).setValue(true);
        world.playedSounds.clear();
        kill(KillEffectsModule.STYLE_TNT);
        assertTrue(effectEntities().isEmpty());
        assertEquals(List.of(class_3417.field_15152), world.playedSounds);
    }

    /**
     * Someone else's kill, an unattributed death and a disabled module play nothing; an earlier
     * hit by the local player (noted damage, or a hurt crosshair target while swinging) credits a
     * death that carries no source.
     */
    @Test
    void onlyDeathsCreditedToTheLocalPlayerPlay() {
        // The style is set while the module is still off; armor stand is chosen because it leaves
        // a countable entity.
        setting(module, "Style", ModeSetting.class).setMode(KillEffectsModule.STYLE_ARMOR_STAND);
        // A second player, used as the killer whose kills must not play.
        class_745 other = victim();

        KillEffectsUtil.tryPlayOnClientDeath(victim(), new class_1282(player));
        assertTrue(effectEntities().isEmpty(), "module off");

        module.enable();
        // A kill by other, a null source and the local player's own death all play nothing.
        KillEffectsUtil.tryPlayOnClientDeath(victim(), new class_1282(other));
        KillEffectsUtil.tryPlayOnClientDeath(victim(), null);
        KillEffectsUtil.tryPlayOnClientDeath(player, new class_1282(player));
        assertTrue(effectEntities().isEmpty());

        class_745 noted = victim();
        // Noting the player's damage on noted first lets its later null-source death count as the
        // player's kill.
        KillEffectsUtil.noteOutgoingDamageIfFromLocalPlayer(noted, new class_1282(player));
        KillEffectsUtil.tryPlayOnClientDeath(noted, null);
        assertEquals(1, effectEntities().size());

        class_745 targeted = victim();
        // Sets a crosshair target with field_6235 at 10, sets field_6252 true on the player, then
        // ticks once; the tick records the hit, which credits targeted's later null-source death.
        client.field_1692 = targeted;
        targeted.field_6235 = 10;
        player.field_6252 = true;
        HostRun.tick();
        player.field_6252 = false;
        KillEffectsUtil.tryPlayOnClientDeath(targeted, null);
        // Two entities, because the stand from noted is still there.
        assertEquals(2, effectEntities().size());
    }

    /** The fake player is in the world only while the module is on, and only it is filtered. */
    @Test
    void fakePlayerIsPlacedWhileOnAndFiltered() {
        FakePlayerModule fake = FakePlayerModule.get();
        // Enabling places the dummy as the only client-only entity.
        fake.enable();
        class_1297 dummy = single(effectEntities());
        assertTrue(dummy instanceof class_745);
        assertTrue(FakePlayerModule.shouldSuppressServerPackets(dummy));
        assertFalse(FakePlayerModule.shouldSuppressServerPackets(player));

        fake.disable();
        assertTrue(effectEntities().isEmpty());
        // Disabling removes the dummy, and a removed dummy is no longer filtered.
        assertTrue(dummy.method_31481());
        assertFalse(FakePlayerModule.shouldSuppressServerPackets(dummy));

        // Server-side entities of the effect types are never filtered.
        assertFalse(KillEffectAnvilUtil.isKillEffectAnvil(new class_1540(class_1299.field_6089, world)));
        assertFalse(KillEffectArmorStandUtil.shouldSuppressServerPackets(new class_1531(world, 0, 0, 0)));
    }

    /** Each hit on the fake player plays one attack sound, strong or weak from the cooldown at the hit. */
    @Test
    void hittingTheFakePlayerPlaysTheAttackSound() throws Exception {
        FakePlayerModule.get().enable();
        class_1297 dummy = single(effectEntities());
        // tired returns 0.9 from method_7261, so its hit gives the weak sound, while the local
        // player's hit gives the strong one.
        class_745 tired = new class_745(world, new GameProfile(UUID.randomUUID(), "tired")) {
            @Override
            public float method_7261(float baseTime) {
                return 0.9F;
            }
        };
        world.playedSounds.clear();
        hit(player, dummy);
        hit(tired, dummy);
        // A hit on an ordinary victim adds no sound, so the list holds exactly two entries.
        hit(player, victim());
        FakePlayerModule.get().disable();
        assertEquals(List.of(sound("entity.player.attack.strong"), sound("entity.player.attack.weak")), world.playedSounds);
    }

    /** One method_2918 call, through the handlers ClientPlayerInteractionManagerFakePlayerMixin adds. */
    private static void hit(class_1657 attacker, class_1297 target) throws Exception {
        Class<?> mixin = ClientPlayerInteractionManagerFakePlayerMixin.class;
        Object instance = new ClientPlayerInteractionManagerFakePlayerMixin();
        CallbackInfo ci = new CallbackInfo("method_2918", false);
        // Calls the begin, skip and end handlers in that order on one fresh instance, sharing one
        // non-cancellable CallbackInfo. The skip handler takes two arguments, so the parameter
        // count picks which argument array to pass.
        for (Method m : new Method[] {
                mixin.getDeclaredMethod("x_x$beginFakePlayerAttack", class_1657.class, class_1297.class, CallbackInfo.class),
                mixin.getDeclaredMethod("x_x$skipFakePlayerAttackLogic", class_1657.class, class_1297.class),
                mixin.getDeclaredMethod("x_x$endFakePlayerAttack", class_1657.class, class_1297.class, CallbackInfo.class)}) {
            m.setAccessible(true);
            m.invoke(instance, m.getParameterCount() == 3 ? new Object[] {attacker, target, ci} : new Object[] {attacker, target});
        }
    }

    private static class_3414 sound(String id) {
        // Looks the id up in the minecraft namespace of class_7923.field_41172.
        return class_7923.field_41172.method_10223(new class_2960("minecraft", id));
    }

    private void kill(String style) {
        setting(module, "Style", ModeSetting.class).setMode(style);
        class_745 victim = victim();
        // The null-source call must play nothing, and the second call from the player must not
        // repeat the effect; this is why each style is expected exactly once.
        KillEffectsUtil.tryPlayOnClientDeath(victim, null);
        KillEffectsUtil.tryPlayOnClientDeath(victim, new class_1282(player));
        KillEffectsUtil.tryPlayOnClientDeath(victim, new class_1282(player));
    }

    private class_745 victim() {
        class_745 victim = new class_745(world, new GameProfile(UUID.randomUUID(), "victim"));
        // A fixed position of 5, 64, 5; the anvil check measures from y 64.
        victim.method_24203(5.0, 64.0, 5.0);
        world.method_2942(nextVictimId++, victim);
        return victim;
    }

    private void tickUntilRemoved(class_1297 entity, int ticks) {
        // Example with 60: the entity must still be present after 59 ticks and gone after the
        // 60th, so a removal either too early or too late fails.
        for (int i = 1; i < ticks; i++) HostRun.tick();
        assertFalse(entity.method_31481(), "removed early");
        HostRun.tick();
        assertTrue(entity.method_31481());
        assertFalse(effectEntities().contains(entity));
    }

    /** Entities with negative ids: the client-only ones. */
    private List<class_1297> effectEntities() {
        List<class_1297> found = new ArrayList<>();
        for (class_1297 entity : world.method_18112()) if (entity.method_5628() < 0) found.add(entity);
        return found;
    }

    private static class_1297 single(List<class_1297> entities) {
        // The found list is the failure message, so a failure shows what was there.
        assertEquals(1, entities.size(), entities.toString());
        return entities.get(0);
    }

    static <T extends Setting> T setting(Module module, String name, Class<T> type) {
        // The first setting with an equal name wins. A wrong type fails in type.cast with
        // ClassCastException, and no match fails with the name.
        for (Setting s : module.getSettings()) if (s.getName().equals(name)) return type.cast(s);
        throw new AssertionError(name);
    }
}
