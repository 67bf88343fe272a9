/*
 * Rewrites the attribute multimap returned by method_7926 for class_1802.field_22022 stacks while
 * SwingFixModule is on. It applies only in slot field_6173, only in a world whose method_8608 is
 * true, and only for the exact stack instance returned by field_1724's method_6047. Every
 * class_5134.field_23723 entry is dropped, and one modifier carrying the module's bonus is added
 * with operation field_6328. All other entries are copied unchanged.
 */
package zenvera.x_x.mixin;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import zenvera.x_x.module.impl.SwingFixModule;

import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1304;
import net.minecraft.class_1320;
import net.minecraft.class_1322;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_310;
import net.minecraft.class_5134;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1799.class)
public class ItemStackAttributeMixin {
    @Unique
    private static final UUID X_X_ATTACK_SPEED_UUID = UUID.fromString("7e2c1a44-9b31-4c77-bf10-2a6d5e8f0a12");

    @Inject(method = "method_7926", at = @At("RETURN"), cancellable = true)
    private void x_x$modifyAttributes(class_1304 slot, CallbackInfoReturnable<Multimap<class_1320, class_1322>> cir) {
        if (slot != class_1304.field_6173) return;
        class_1799 self = (class_1799)(Object)this;
        if (!self.method_31574(class_1802.field_22022)) return;
        if (!SwingFixModule.isRuntimeEnabled()) return;
        class_310 client = class_310.method_1551();
        if (client.field_1724 == null || client.field_1687 == null || !client.field_1687.method_8608()) return;
        // This compares references, so an equal but separate copy of the held stack is left
        // unchanged.
        if (client.field_1724.method_6047() != self) return;
        SwingFixModule mod = SwingFixModule.get();
        if (mod == null) return;

        // The returned map is read and copied, not changed; a new immutable map replaces it.
        Multimap<class_1320, class_1322> original = cir.getReturnValue();
        // Build a new multimap without the vanilla attack speed modifiers
        ImmutableMultimap.Builder<class_1320, class_1322> builder = ImmutableMultimap.builder();
        for (Map.Entry<class_1320, class_1322> e : original.entries()) {
            if (e.getKey() == class_5134.field_23723) continue; // skip original ATTACK_SPEED
            builder.put(e.getKey(), e.getValue());
        }
        // Add an attack speed bonus of configured magnitude using a stable UUID
        double bonus = mod.getAttackSpeedBonus();
        builder.put(class_5134.field_23723, new class_1322(X_X_ATTACK_SPEED_UUID, "x_x fast sword speed", bonus, class_1322.class_1323.field_6328));
        cir.setReturnValue(builder.build());
    }
}
