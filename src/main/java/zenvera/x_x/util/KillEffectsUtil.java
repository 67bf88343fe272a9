/*
 * Records which entities the local player hit recently, decides on each death whether that player
 * earned the kill, and plays the configured effect once per victim. tick runs every client tick:
 * it credits a hurt targeted entity, expires old credits and advances placed entities, while
 * tickWhenIdle only advances them. The integrated server thread also writes CREDITED, so it is
 * keyed by UUID. PLAYED holds victims weakly, and PLACED is used only on the client thread.
 * Effects that leave entities behind go through place, which hands out negative ids and queues
 * each entity for removal by advancePlaced.
 */
package zenvera.x_x.util;

import zenvera.x_x.module.impl.KillEffectsModule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_2398;
import net.minecraft.class_310;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_638;
import net.minecraft.class_703;
import net.minecraft.class_746;

/**
 * Plays the chosen kill effect once per death of an entity the local player killed, and removes
 * the client-only entities the effects place.
 */
public final class KillEffectsUtil {
    /**
     * Counts down from -1,000,000,000, far below KillEffectLightningUtil's bolts, which count down
     * from -8000.
     */
    private static final AtomicInteger NEXT_CLIENT_ONLY_ENTITY_ID = new AtomicInteger(-1_000_000_000);
    /** A hit by the local player credits it with the victim's death for this long. */
    private static final long CREDIT_MILLIS = 3000L;
    /**
     * Particles per explosion: the first sits at the centre and the rest spread by the particle
     * scale.
     */
    private static final int EXPLOSION_PARTICLES = 6;

    /**
     * Victim UUID to the time the local player last hit it. The integrated server thread writes it
     * too, so server copies are matched by UUID.
     */
    private static final Map<UUID, Long> CREDITED = new ConcurrentHashMap<>();
    /** Victims whose effect has played, so a second death call for one entity plays nothing. */
    private static final Set<class_1297> PLAYED = Collections.newSetFromMap(new WeakHashMap<>());
    /** Client-only entities placed by the effects, until the ticks remove them. Client thread. */
    private static final List<Placed> PLACED = new ArrayList<>();

    private KillEffectsUtil() {
    }

    public static void tick() {
        class_310 client = class_310.method_1551();
        long now = System.currentTimeMillis();
        class_746 player = client.field_1724;
        // No hook sees outgoing damage on a multiplayer server, so a hurt entity under the
        // crosshair while the local player swings counts as hit by it.
        if (player != null && player.field_6252 && client.field_1692 instanceof class_1309 target && target.field_6235 > 0) {
            CREDITED.put(target.method_5667(), now);
        }
        // Example: a hit at 1000 ms is still credited at 4000 ms, because 3000 is not greater than
        // 3000, and is gone at 4001.
        CREDITED.values().removeIf(time -> now - time > CREDIT_MILLIS);
        advancePlaced(client);
    }

    /** True while placed entities remain to be advanced and removed. */
    public static boolean needsIdleTick() {
        // Lets a caller keep advancing placed entities through tickWhenIdle, so placed TNT still
        // explodes and stands still vanish.
        return !PLACED.isEmpty();
    }

    /** Finishes the effects already placed and starts none. */
    public static void tickWhenIdle() {
        advancePlaced(class_310.method_1551());
    }

    /**
     * Records a hit wherever a damage hook sees the source. UUID matching in isLocalPlayer lets
     * the integrated server's copy of the attacker count too.
     */
    public static void noteOutgoingDamageIfFromLocalPlayer(class_1309 victim, class_1282 source) {
        if (victim != null && source != null && isModuleOn() && isLocalPlayer(source.method_5529())) {
            CREDITED.put(victim.method_5667(), System.currentTimeMillis());
        }
    }

    /**
     * Plays the effect for a client-world victim killed by the local player: named by the source,
     * or credited by an earlier hit. The integrated server's copy of a victim only credits the
     * kill. The local player's own death plays nothing.
     */
    public static void tryPlayOnClientDeath(class_1309 victim, class_1282 sourceOrNull) {
        if (victim == null || !isModuleOn()) return;
        class_310 client = class_310.method_1551();
        if (victim == client.field_1724) return;

        boolean byLocalPlayer = sourceOrNull != null && isLocalPlayer(sourceOrNull.method_5529());
        UUID uuid = victim.method_5667();
        // With no world or a non-client world, this is the integrated server's copy of the victim.
        // It only records credit, so the later death call for the client copy, matched by UUID,
        // can play.
        if (victim.method_37908() == null || !victim.method_37908().method_8608()) {
            if (byLocalPlayer) CREDITED.put(uuid, System.currentTimeMillis());
            return;
        }

        Long hit = CREDITED.get(uuid);
        // The effect plays when the source names the local player, or when a hit was recorded
        // within the last 3000 ms.
        if (!byLocalPlayer && (hit == null || System.currentTimeMillis() - hit > CREDIT_MILLIS)) return;
        // PLAYED keys the entity object weakly, so a repeated death call for the same object stops
        // here, and the set does not keep dead entities reachable.
        if (!PLAYED.add(victim)) return;
        // Spending the credit stops a later death call for a different object with this UUID from
        // reusing the same hit.
        CREDITED.remove(uuid);
        play(client, victim);
    }

    private static boolean isModuleOn() {
        KillEffectsModule module = KillEffectsModule.get();
        return module != null && module.isEnabled();
    }

    private static boolean isLocalPlayer(class_1297 attacker) {
        class_746 player = class_310.method_1551().field_1724;
        // Copies on the integrated server are other objects, so they are matched by UUID.
        return attacker != null && player != null
                && (attacker == player || attacker.method_5667().equals(player.method_5667()));
    }

    private static void play(class_310 client, class_1309 victim) {
        KillEffectsModule module = KillEffectsModule.get();
        // Lightning is checked first and needs no client world here; every other effect returns
        // quietly when there is no world.
        if (module.isLightningKillEffect()) {
            KillEffectLightningUtil.spawn(client, victim);
            return;
        }
        class_638 world = client.field_1687;
        if (world == null) return;
        double x = victim.method_23317();
        double y = victim.method_23318();
        double z = victim.method_23321();

        // If more than one flag is on, the order decides which effect plays: armor stand, anvil,
        // TNT, then the totem pop as the fallback.
        if (module.isArmorStandKillEffect()) {
            KillEffectArmorStandUtil.spawn(world, x, y, z);
        } else if (module.isAnvilKillEffect()) {
            KillEffectAnvilUtil.spawn(world, x, y, z);
        } else if (module.isTntKillEffect()) {
            if (module.isTntSoundOnly()) {
                playExplosionSound(world, x, y, z);
            } else {
                // One value sets both the entity's fuse and its countdown in PLACED, so
                // advancePlaced explodes the TNT when that countdown reaches 0.
                int fuse = module.getTntFuseTicks();
                KillEffectTntEntity tnt = new KillEffectTntEntity(world, x, y, z);
                tnt.method_6967(fuse);
                place(world, tnt, fuse);
            }
        } else {
            // Totem: the pop of a totem of undying at the victim.
            client.field_1713.method_3051(victim, class_2398.field_11220, 30);
            world.method_8486(x, y, z, class_3417.field_14931, victim.method_5634(), 1.0F, 1.0F, false);
        }
    }

    /** Gives the entity its own negative id, adds it to the world and removes it after the given ticks. */
    static void place(class_638 world, class_1297 entity, int lifetimeTicks) {
        // getAndDecrement hands out -1,000,000,000, then -1,000,000,001 and so on, so no two
        // placed entities share an id.
        int id = NEXT_CLIENT_ONLY_ENTITY_ID.getAndDecrement();
        entity.method_5838(id);
        // The id must already be set, because the world stores the entity under it and
        // advancePlaced later removes the entity by id.
        world.method_2942(id, entity);
        PLACED.add(new Placed(world, entity, lifetimeTicks));
    }

    /** True for an entity an effect placed that the ticks have not removed yet. */
    static boolean isPlaced(class_1297 entity) {
        // Compares by reference, not equals.
        for (Placed placed : PLACED) {
            if (placed.entity == entity) return true;
        }
        return false;
    }

    private static void advancePlaced(class_310 client) {
        for (Iterator<Placed> it = PLACED.iterator(); it.hasNext(); ) {
            Placed placed = it.next();
            // A world that was left took its entities with it.
            if (placed.world != client.field_1687) {
                it.remove();
                continue;
            }
            // Example: TNT placed with fuse 40 counts 39, 38 and so on, and explodes on the 40th
            // call; its entity fuse follows the same numbers.
            placed.ticksLeft--;
            // The TNT's own fuse follows, so it flashes as it runs down.
            if (placed.entity instanceof KillEffectTntEntity tnt) tnt.method_6967(placed.ticksLeft);
            if (placed.ticksLeft > 0) continue;

            if (placed.entity instanceof KillEffectTntEntity) {
                // The explosion is drawn at the TNT's current position, before the entity leaves
                // the world.
                explode(client, placed.world, placed.entity.method_23317(), placed.entity.method_23318(), placed.entity.method_23321());
            }
            // Removes the entity from the world by its id; once the entry is also dropped from
            // PLACED, isPlaced returns false for it.
            placed.world.method_2945(placed.entity.method_5628(), class_1297.class_5529.field_26999);
            it.remove();
        }
    }

    /** Explosion particles are scaled by the module's Particle Size. */
    private static void explode(class_310 client, class_638 world, double x, double y, double z) {
        playExplosionSound(world, x, y, z);
        KillEffectsModule module = KillEffectsModule.get();
        // Without a module instance the scale falls back to 1.
        float scale = module != null ? module.getTntParticleScaleFactor() : 1.0F;
        ThreadLocalRandom random = ThreadLocalRandom.current();
        for (int i = 0; i < EXPLOSION_PARTICLES; i++) {
            // Particle 0 lands exactly at the centre. The others land within plus or minus the
            // scale on each axis, since the difference of two randoms in [0,1) lies in (-1,1).
            double spread = i == 0 ? 0.0 : scale;
            class_703 particle = client.field_1713.method_3056(class_2398.field_11236,
                    x + (random.nextDouble() - random.nextDouble()) * spread,
                    y + (random.nextDouble() - random.nextDouble()) * spread,
                    z + (random.nextDouble() - random.nextDouble()) * spread, 1.0, 0.0, 0.0);
            // A null particle is skipped; only a created particle is scaled.
            if (particle != null) particle.method_3087(scale);
        }
    }

    private static void playExplosionSound(class_638 world, double x, double y, double z) {
        world.method_8486(x, y, z, class_3417.field_15152, class_3419.field_15245, 4.0F, 0.7F, false);
    }

    /**
     * One placed entity, the world it was added to, and the ticks left before advancePlaced
     * removes it.
     */
    private static final class Placed {
        final class_638 world;
        final class_1297 entity;
        int ticksLeft;

        Placed(class_638 world, class_1297 entity, int ticksLeft) {
            this.world = world;
            this.entity = entity;
            this.ticksLeft = ticksLeft;
        }
    }
}
