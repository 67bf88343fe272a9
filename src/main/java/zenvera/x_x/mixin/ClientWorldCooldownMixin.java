/*
 * Runs at the tail of method_2942, after the entity with the given id has been handled, and hands
 * that entity, with no filtering here, to CooldownDisplayModule.noteProjectileSpawned.
 */
package zenvera.x_x.mixin;

import zenvera.x_x.module.impl.CooldownDisplayModule;

import net.minecraft.class_1297;
import net.minecraft.class_638;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin({class_638.class})
public class ClientWorldCooldownMixin {
    @Inject(method = "method_2942(ILnet/minecraft/class_1297;)V", at = @At("TAIL"))
    private void x_x$cooldownProjectile(int id, class_1297 entity, CallbackInfo ci) {
        CooldownDisplayModule.noteProjectileSpawned(entity);
    }
}
