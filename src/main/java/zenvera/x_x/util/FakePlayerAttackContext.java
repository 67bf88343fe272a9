/*
 * Carries the attacker's cooldown progress from a capture at the start of an attack on a fake
 * player to the sound played in place of the skipped attack. captureAttackSound must run before
 * playAttackSound, and clear afterwards; the value lives in one static field, so it holds only one
 * attack at a time.
 */
package zenvera.x_x.util;

import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_2960;
import net.minecraft.class_3414;
import net.minecraft.class_638;
import net.minecraft.class_7923;

/**
 * State for one method_2918 call on a fake-player target: the attacker's attack cooldown progress,
 * from which the attack sound is picked, read at HEAD before vanilla resets it. Client thread.
 */
public final class FakePlayerAttackContext {
    private static float cooldownProgress;

    private FakePlayerAttackContext() {
    }

    public static void captureAttackSound(class_1657 player) {
        cooldownProgress = player.method_7261(0.5F);
    }

    /**
     * Plays the player-attack sound at the fake player, in place of the attack logic that is
     * skipped for it: strong above 0.9 captured progress, weak otherwise, as the game's own attack
     * picks it. The sound is looked up by its id.
     */
    public static void playAttackSound(class_1657 player, class_1297 target) {
        // The test is strict: progress 0.95 picks the strong sound, while exactly 0.9, or 0 after
        // clear, picks the weak one.
        String id = cooldownProgress > 0.9F ? "entity.player.attack.strong" : "entity.player.attack.weak";
        class_3414 sound = class_7923.field_41172.method_10223(new class_2960("minecraft", id));
        // Nothing plays if the id is not registered or the target's world is not a class_638.
        if (sound != null && target.method_37908() instanceof class_638 world) {
            world.method_8486(target.method_23317(), target.method_23318(), target.method_23321(), sound,
                    player.method_5634(), 1.0F, 1.0F, false);
        }
    }

    public static void clear() {
        cooldownProgress = 0.0F;
    }
}
