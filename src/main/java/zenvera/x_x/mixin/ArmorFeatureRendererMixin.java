/*
 * Changes how worn armor is drawn, using per-thread state that lives only for one render call. At
 * the head of method_17157 it records the entity and, when hit tinting applies, a packed overlay
 * value; the armor draw then reads that value to pick the render layer and the overlay. For each
 * slot, the equipped stack is swapped for its visual override and any matching CIT texture layers
 * are stored, then used to replace the armor texture lookup and cleared when the slot finishes.
 * Leather colour comes from the custom colour, then the stack's display colour, then a fixed
 * default.
 */
package zenvera.x_x.mixin;

import zenvera.x_x.module.impl.ArmorChangerModule;
import zenvera.x_x.module.impl.HitColorModule;
import zenvera.x_x.module.impl.OptifineModule;
import zenvera.x_x.util.OptifineCITArmorLayers;
import zenvera.x_x.util.OptifineCITRuntime;

import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1738;
import net.minecraft.class_1799;
import net.minecraft.class_1921;
import net.minecraft.class_2487;
import net.minecraft.class_2960;
import net.minecraft.class_3532;
import net.minecraft.class_4057;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_970;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin({class_970.class})
public abstract class ArmorFeatureRendererMixin {
    @Unique
    private static final String RENDER_ARMOR = "renderArmor(Lnet/minecraft/client/util/math/MatrixStack;Lnet/minecraft/client/render/VertexConsumerProvider;Lnet/minecraft/entity/LivingEntity;Lnet/minecraft/entity/EquipmentSlot;ILnet/minecraft/client/render/entity/model/BipedEntityModel;)V";
    // Set at the head of method_17157 and removed at its return, so it holds the entity only while
    // that call runs on this thread.
    @Unique
    private static final ThreadLocal<class_1309> x_x$ARMOR_ENTITY = new ThreadLocal<>();
    // Holds the CIT layers for the slot being drawn; written by the equipped-stack redirect and
    // removed when method_4169 returns, so one slot's textures cannot reach the next.
    @Unique
    private static final ThreadLocal<OptifineCITArmorLayers> x_x$CIT_ARMOR_LAYERS = new ThreadLocal<>();
    // Packed overlay for the current entity, or absent when no hit tint applies; its presence also
    // selects the alternate render layer.
    @Unique
    private static final ThreadLocal<Integer> x_x$HIT_OVERLAY = new ThreadLocal<>();

    @Inject(method = "method_17157(Lnet/minecraft/class_4587;Lnet/minecraft/class_4597;ILnet/minecraft/class_1309;FFFFFF)V", at = @At("HEAD"))
    private void x_x$captureArmorEntity(class_4587 matrixStack, class_4597 vertexConsumerProvider, int light, class_1309 entity,
                                      float limbAngle, float limbDistance, float tickDelta, float animationProgress,
                                      float headYaw, float headPitch, CallbackInfo ci) {
        x_x$ARMOR_ENTITY.set(entity);
        // Cleared before the checks so an overlay from an earlier entity on this thread is not
        // reused when this one is not tinted.
        x_x$HIT_OVERLAY.remove();

        HitColorModule module = HitColorModule.get();
        if (module != null && module.isArmorTintEnabled() && entity != null) {
            // The tint applies only while field_6235 is above zero and the opacity is positive; an
            // opacity of 0 leaves the overlay unset and drawing unchanged.
            if (entity.field_6235 > 0 && module.getArmorTintOpacity() > 0.0F) {
                // Opacity is inverted and clamped to [0,1]: 0.3 gives 0.7, while 1.5 gives -0.5,
                // which clamps to 0.
                float clampedOpacity = class_3532.method_15363(1.0F - module.getArmorTintOpacity(), 0.0F, 1.0F);
                x_x$HIT_OVERLAY.set(class_4608.method_23624(clampedOpacity, true));
            }
        }
    }

    @Inject(method = "method_17157(Lnet/minecraft/class_4587;Lnet/minecraft/class_4597;ILnet/minecraft/class_1309;FFFFFF)V", at = @At("RETURN"))
    private void x_x$releaseArmorEntity(class_4587 matrixStack, class_4597 vertexConsumerProvider, int light, class_1309 entity,
                                      float limbAngle, float limbDistance, float tickDelta, float animationProgress,
                                      float headYaw, float headPitch, CallbackInfo ci) {
        x_x$ARMOR_ENTITY.remove();
        x_x$HIT_OVERLAY.remove();
    }

    @Redirect(method = "method_23192", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_1921;method_25448(Lnet/minecraft/class_2960;)Lnet/minecraft/class_1921;"))
    private class_1921 x_x$armorHitOverlayLayer(class_2960 texture) {
        // Any stored overlay switches the armor to class_1921.method_28116 for that draw; without
        // one the original layer factory is called with the same texture.
        if (x_x$HIT_OVERLAY.get() != null) {
            return class_1921.method_28116(texture);
        }

        return class_1921.method_25448(texture);
    }

    @ModifyArg(method = "method_23192", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_572;method_2828(Lnet/minecraft/class_4587;Lnet/minecraft/class_4588;IIFFFF)V"), index = 3)
    private int x_x$applyArmorHitOverlay(int overlay) {
        // Replaces the overlay argument (index 3) passed to method_2828 only when a tint was
        // stored; otherwise the renderer's own value goes through.
        Integer hitOverlay = x_x$HIT_OVERLAY.get();
        return hitOverlay != null ? hitOverlay : overlay;
    }

    @Redirect(method = "method_4169(Lnet/minecraft/class_4587;Lnet/minecraft/class_4597;Lnet/minecraft/class_1309;Lnet/minecraft/class_1304;ILnet/minecraft/class_572;)V", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_1309;method_6118(Lnet/minecraft/class_1304;)Lnet/minecraft/class_1799;"))
    private class_1799 x_x$redirectEquippedArmorStack(class_1309 entity, class_1304 slot) {
        // The real stack is read first so that both it and its visual override can be checked for
        // CIT rules.
        class_1799 original = entity.method_6118(slot);
        class_1799 visual = ArmorChangerModule.applyVisualOverride(original);

        OptifineCITArmorLayers layers = null;
        // The original stack wins: the override is searched only when the original has no layers
        // and the override is a different, non-null stack.
        if (OptifineModule.isRuntimeEnabled() && OptifineCITRuntime.hasArmorRules()) {
            layers = OptifineCITRuntime.findArmorLayerMap(original);
            if (layers == null && visual != null && visual != original) {
                layers = OptifineCITRuntime.findArmorLayerMap(visual);
            }
        }

        // The stored value is always rewritten for this slot, either set or removed, so a previous
        // slot's layers never apply to a stack without rules.
        if (layers != null) {
            x_x$CIT_ARMOR_LAYERS.set(layers);
        } else {
            x_x$CIT_ARMOR_LAYERS.remove();
        }

        // The override, not the real stack, is what the rest of method_4169 renders.
        return visual;
    }

    @Inject(method = "method_4169(Lnet/minecraft/class_4587;Lnet/minecraft/class_4597;Lnet/minecraft/class_1309;Lnet/minecraft/class_1304;ILnet/minecraft/class_572;)V", at = @At("RETURN"))
    private void x_x$clearArmorCitState(CallbackInfo ci) {
        x_x$CIT_ARMOR_LAYERS.remove();
    }

    @Inject(method = "method_4174(Lnet/minecraft/class_1738;ZLjava/lang/String;)Lnet/minecraft/class_2960;", at = @At("HEAD"), cancellable = true)
    private void x_x$citArmorTextureHead(class_1738 item, boolean secondLayer, String overlay,
                                        CallbackInfoReturnable<class_2960> cir) {
        OptifineCITArmorLayers layers = x_x$CIT_ARMOR_LAYERS.get();
        if (layers == null) {
            return;
        }

        // A null result for this layer and overlay suffix leaves the return value unset, so the
        // normal texture lookup runs.
        class_2960 cit = layers.get(secondLayer, overlay);
        if (cit != null) {
            cir.setReturnValue(cit);
        }
    }

    @Redirect(method = "method_4169(Lnet/minecraft/class_4587;Lnet/minecraft/class_4597;Lnet/minecraft/class_1309;Lnet/minecraft/class_1304;ILnet/minecraft/class_572;)V", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_4057;method_7800(Lnet/minecraft/class_1799;)I"))
    private int x_x$redirectLeatherArmorColor(class_4057 item, class_1799 stack) {
        // Because this replaces the call to method_7800 outright, the head injection on that
        // method does not run here, so the same custom-colour check is repeated; previews skip it.
        if (!ArmorChangerModule.isRenderingPreview()) {
            ArmorChangerModule module = ArmorChangerModule.get();
            if (module != null && module.isEnabled()) {
                Integer custom = module.getCustomColorForStack(stack);
                if (custom != null) {
                    return custom;
                }
            }
        }

        // Without a custom colour, the value comes from the display compound's "color" entry when
        // it holds tag type 99, and otherwise from the default 10511680.
        class_2487 display = stack.method_7941("display");
        if (display != null && display.method_10573("color", 99)) {
            return display.method_10550("color");
        }

        return 10511680;
    }
}
