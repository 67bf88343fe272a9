// Stand-in for Minecraft's class_1802 (host stub, not the game): only what x_x calls.
package net.minecraft;

/** A few items, registered in class_7923.field_41178 under their game ids. */
public class class_1802 {
    /**
     * Registration order makes these raw ids 0 to 5; in the game only air keeps its id, 0.
     */
    public static final class_1792 field_8162 = register("air", new class_1792());
    public static final class_1792 field_22022 = register("netherite_sword", new class_1792());
    public static final class_1792 field_8267 = register("leather_helmet", new class_4057(class_1304.field_6169));
    public static final class_1792 field_8577 = register("leather_chestplate", new class_4057(class_1304.field_6174));
    public static final class_1792 field_8570 = register("leather_leggings", new class_4057(class_1304.field_6172));
    public static final class_1792 field_8370 = register("leather_boots", new class_4057(class_1304.field_6166));

    private static class_1792 register(String id, class_1792 item) {
        return class_2378.method_10230(class_7923.field_41178, new class_2960("minecraft", id), item);
    }
}
