/*
 * Hands the matrix stack, entity and tickDelta of method_17161 to ElyPhysicsModule.apply just
 * before the first method_2828 draw call. Any transform that module puts on the stack therefore
 * applies to the model drawn by that call. The rest of the rendering in method_17161 is left as it
 * is.
 */
package zenvera.x_x.mixin;

import zenvera.x_x.module.impl.ElyPhysicsModule;

import net.minecraft.class_1309;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_979;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin({class_979.class})
public class ElytraFeatureRendererElyPhysicsMixin {
    // Runs just before the wings are drawn (the one method_2828 call), after method_17161's own push
    // and translate, so the tilt applies to the wings alone and the renderer's pop undoes it.
    @Inject(method = "method_17161(Lnet/minecraft/class_4587;Lnet/minecraft/class_4597;ILnet/minecraft/class_1309;FFFFFF)V",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_563;method_2828(Lnet/minecraft/class_4587;Lnet/minecraft/class_4588;IIFFFF)V", shift = At.Shift.BEFORE, ordinal = 0))
    private void x_x$applyElyPhysics(class_4587 matrices, class_4597 vertexConsumers, int light, class_1309 entity,
                                     float limbAngle, float limbDistance, float tickDelta, float animationProgress,
                                     float headYaw, float headPitch, CallbackInfo ci) {
        // Only matrices, entity and tickDelta are used. The other parameters are taken only so the
        // handler's argument list matches the target method's arguments followed by the
        // CallbackInfo.
        ElyPhysicsModule.apply(matrices, entity, tickDelta);
    }
}
