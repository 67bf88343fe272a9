// Stand-in for Minecraft's class_638 (host stub, not the game): only what x_x calls.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** An empty client world: air everywhere, entities kept by id. */
public class class_638 extends class_1937 {
    private final Map<Integer, class_1297> entities = new HashMap<>();
    private final List<class_742> players = new ArrayList<>();
    private final class_5271 properties = new class_5271(false);
    /**
     * Set directly; the game's world time follows ticks from the server.
     */
    public long time;

    @Override
    public boolean method_8608() {
        return true;
    }

    public void method_2942(int id, class_1297 entity) {
        entity.method_5838(id);
        // Overwrites any entity already under this id without removing it; the game first removes
        // the old one as discarded.
        entities.put(id, entity);
        if (entity instanceof class_742 player && !players.contains(player)) players.add(player);
    }

    public void method_2945(int id, class_1297.class_5529 reason) {
        class_1297 entity = entities.remove(id);
        if (entity == null) return;
        players.remove(entity);
        entity.method_31745(reason);
    }

    /** Stand-in record of the sounds played, in order. */
    public final List<class_3414> playedSounds = new ArrayList<>();

    /** Plays nothing; the sound is only recorded. */
    public void method_8486(double x, double y, double z, class_3414 sound, class_3419 category, float volume, float pitch, boolean useDistance) {
        playedSounds.add(sound);
    }

    public Iterable<class_1297> method_18112() {
        return entities.values();
    }

    public class_2680 method_8320(class_2338 pos) {
        return class_2680.AIR;
    }

    public long method_8510() {
        return time;
    }

    public List<class_742> method_18456() {
        return players;
    }

    public class_5271 method_28104() {
        return properties;
    }

    public static class class_5271 {
        private final boolean hardcore;

        public class_5271(boolean hardcore) {
            this.hardcore = hardcore;
        }

        public boolean method_152() {
            return hardcore;
        }
    }
}
