package zenvera.x_x.util;

import net.minecraft.class_1657;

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

    public static void clear() {
        cooldownProgress = 0.0F;
    }
}
