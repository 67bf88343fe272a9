// Stand-in for Minecraft's class_3417 (host stub, not the game): only what x_x calls.
package net.minecraft;

/** A few sound events; those x_x looks up by id are registered in class_7923.field_41172 under their game ids. */
public class class_3417 {
    /**
     * Not the registered instances, unlike the game, so a lookup by id never returns these.
     */
    public static final class_3414 field_14931 = new class_3414();
    public static final class_3414 field_15152 = new class_3414();

    static {
        register("entity.player.attack.strong");
        register("entity.player.attack.weak");
    }

    private static class_3414 register(String id) {
        return class_2378.method_10230(class_7923.field_41172, new class_2960("minecraft", id), new class_3414());
    }
}
