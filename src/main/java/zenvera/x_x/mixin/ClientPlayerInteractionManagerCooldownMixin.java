/*
 * Reports each of three client interaction calls to CooldownDisplayModule.noteItemUsed with the
 * acting player and hand. Each hook runs at RETURN, after the interaction has finished, and fires
 * whatever the returned result is, so any filtering of successful uses is left to the module.
 */
package zenvera.x_x.mixin;

import zenvera.x_x.module.impl.CooldownDisplayModule;

import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_3965;
import net.minecraft.class_636;
import net.minecraft.class_746;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin({class_636.class})
public class ClientPlayerInteractionManagerCooldownMixin {
    @Inject(method = "method_2919", at = @At("RETURN"))
    private void x_x$cooldownInteractItem(class_1657 player, class_1268 hand, CallbackInfoReturnable<?> cir) {
        CooldownDisplayModule.noteItemUsed(player, hand);
    }

    // The block variant receives a class_746 player and passes it to the same method as the other
    // two hooks.
    @Inject(method = "method_2896", at = @At("RETURN"))
    private void x_x$cooldownInteractBlock(class_746 player, class_1268 hand, class_3965 hitResult, CallbackInfoReturnable<?> cir) {
        CooldownDisplayModule.noteItemUsed(player, hand);
    }

    @Inject(method = "method_2905", at = @At("RETURN"))
    private void x_x$cooldownInteractEntity(class_1657 player, class_1297 entity, class_1268 hand, CallbackInfoReturnable<?> cir) {
        CooldownDisplayModule.noteItemUsed(player, hand);
    }
}
