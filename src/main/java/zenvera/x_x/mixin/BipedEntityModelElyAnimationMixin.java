/*
 * Once method_17087 has set the model's part poses, passes the model, entity and animation
 * progress to ElyAnimationModule.apply, so its changes override that frame's pose.
 */
package zenvera.x_x.mixin;

import zenvera.x_x.module.impl.ElyAnimationModule;

import net.minecraft.class_1309;
import net.minecraft.class_572;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin({class_572.class})
public class BipedEntityModelElyAnimationMixin {
    @Inject(method = "method_17087(Lnet/minecraft/class_1309;FFFFF)V", at = @At("TAIL"))
    private void x_x$applyElyAnimation(class_1309 entity, float limbAngle, float limbDistance, float animationProgress,
                                       float headYaw, float headPitch, CallbackInfo ci) {
        // The cast through Object is needed because the mixin class is not a class_572 at compile
        // time.
        ElyAnimationModule.apply((class_572<?>) (Object) this, entity, animationProgress);
    }
}
