/*
 * Lets the armor changer replace the colour returned by class_1768's method_7800 for any stack it
 * has a custom colour for. The head injection cancels the call with that colour, keeping only the
 * low 24 bits, so 0xFF336699 becomes 0x336699; with no module, a disabled module, a null colour or
 * a preview render, the normal method runs.
 */
package zenvera.x_x.mixin;

import zenvera.x_x.module.impl.ArmorChangerModule;

import net.minecraft.class_1768;
import net.minecraft.class_1799;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1768.class)
public interface DyeableItemMixin {
    @Inject(method = "method_7800", at = @At(value = "HEAD"), cancellable = true)
    private void x_x$overrideLeatherColor(class_1799 stack, CallbackInfoReturnable<Integer> cir) {
        if (ArmorChangerModule.isRenderingPreview()) {
            return;
        }

        ArmorChangerModule module = ArmorChangerModule.get();
        if (module != null && module.isEnabled()) {
            Integer customColor = module.getCustomColorForStack(stack);
            if (customColor != null) {
                cir.setReturnValue(customColor & 0x00FFFFFF);
            }
        }
    }
}
