/*
 * Hooks class_1309 for several client-side features. It overrides the hand swing duration for
 * field_1724, routes the body yaw through OldBackwardWalkModule, and suppresses method_6108 while
 * resetting field_6213. It also feeds CombatHudTracker and KillEffectsUtil after a successful
 * method_5643, on status byte 3 in method_5711, and after method_6078.
 */
package zenvera.x_x.mixin;

import zenvera.x_x.module.impl.NoDeathAnimationModule;
import zenvera.x_x.module.impl.OldBackwardWalkModule;
import zenvera.x_x.module.impl.SwingFixModule;
import zenvera.x_x.module.impl.SwingSpeedModule;
import zenvera.x_x.util.CombatHudTracker;
import zenvera.x_x.util.KillEffectsUtil;

import net.minecraft.class_1282;
import net.minecraft.class_1309;
import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1309.class)
public class LivingEntityMixin {
    /**
     * 6 is the duration returned when only the swing fix is on. 5.0 is the swing speed at which
     * the combined formula also yields exactly 6.
     */
    private static final int HAND_SWING_DURATION = 6;
    private static final double DEFAULT_SWING_SPEED = 5.0;

    @Inject(method = "method_6028", at = @At("HEAD"), cancellable = true)
    private void x_x$adjustHandSwing(CallbackInfoReturnable<Integer> cir) {
        boolean swingFixOn = SwingFixModule.isRuntimeEnabled();
        boolean swingSpeedOn = SwingSpeedModule.isRuntimeEnabled();
        // With neither module on, the original return value stands.
        if (!swingFixOn && !swingSpeedOn) return;
        class_1309 self = (class_1309)(Object)this;
        class_310 client = class_310.method_1551();
        if (client.field_1724 != self) return;
        if (self.method_37908() == null || !self.method_37908().method_8608()) return;

        SwingSpeedModule swingSpeed = SwingSpeedModule.get();

        if (swingSpeedOn) {
            double speed = swingSpeed.getSwingSpeed();
            int duration;
            if (swingFixOn) {
                // With both modules on, the result is 6 * (speed / 5) rounded, with a minimum of
                // 1. A speed of 10 gives 12, and a speed of 0.4 gives 0.48, which rounds to 0 and
                // is raised to 1.
                double scaled = HAND_SWING_DURATION * (speed / DEFAULT_SWING_SPEED);
                duration = (int) Math.max(1L, Math.round(scaled));
            } else {
                // With only swing speed on, the speed is raised to at least 1 and then truncated,
                // so 7.9 gives 7 and 0.5 gives 1.
                duration = (int) Math.max(1.0, speed);
            }
            cir.setReturnValue(duration);
            return;
        }

        if (swingFixOn) {
            cir.setReturnValue(HAND_SWING_DURATION);
        }
    }

    @ModifyVariable(method = "method_6031", at = @At("HEAD"), argsOnly = true, ordinal = 0)
    private float x_x$oldBackwardWalkBodyYaw(float bodyRotation) {
        // Every call passes through the redirect; OldBackwardWalkModule decides whether the yaw
        // changes.
        return OldBackwardWalkModule.redirectBodyYaw((class_1309)(Object)this, bodyRotation);
    }

    @Inject(method = "method_6108", at = @At("HEAD"), cancellable = true)
    private void x_x$skipDeathAnimation(CallbackInfo ci) {
        if (!NoDeathAnimationModule.isRuntimeEnabled()) return;
        class_1309 self = (class_1309)(Object)this;
        // Only suppress the client-side death animation; avoid touching server-side state
        if (x_x$isNoDeathAnimationActive(self)) {
            ci.cancel();
        }
    }

    @Inject(method = "method_5773", at = @At("TAIL"))
    private void x_x$resetDeathTime(CallbackInfo ci) {
        if (!NoDeathAnimationModule.isRuntimeEnabled()) return;
        class_1309 self = (class_1309)(Object)this;
        // This runs at the end of each tick and only while method_5805 is false, so field_6213 is
        // held at 0 for as long as the entity stays dead.
        if (x_x$isNoDeathAnimationActive(self) && !self.method_5805()) {
            // Prevent the death animation timer from progressing client-side without affecting gameplay
            self.field_6213 = 0;
        }
    }

    /**
     * The runtime flag is checked again here, and the method returns true only for an entity in a
     * non-null world whose method_8608 is true.
     */
    private static boolean x_x$isNoDeathAnimationActive(class_1309 entity) {
        if (!NoDeathAnimationModule.isRuntimeEnabled()) return false;
        if (entity.method_37908() == null || !entity.method_37908().method_8608()) return false;
        return true;
    }

    @Inject(method = "method_5643", at = @At("TAIL"))
    private void x_x$killEffectsNoteDamage(class_1282 source, float amount, CallbackInfoReturnable<Boolean> cir) {
        // Failed hits are ignored. A successful hit on the local player resets the combo, and
        // every successful hit is passed to KillEffectsUtil.
        if (!cir.getReturnValueZ()) {
            return;
        }
        class_1309 self = (class_1309)(Object)this;
        class_310 client = class_310.method_1551();
        if (self == client.field_1724) {
            CombatHudTracker.resetCombo();
        }
        KillEffectsUtil.noteOutgoingDamageIfFromLocalPlayer(self, source);
    }

    @Inject(method = "method_5711", at = @At("HEAD"))
    private void x_x$killEffectsOnDeathStatus(byte status, CallbackInfo ci) {
        // Only status 3 is handled. No damage source is available here, so null is passed, while
        // the method_6078 hook below passes the real source; both call tryPlayOnClientDeath.
        if (status != 3) {
            return;
        }
        class_310 client = class_310.method_1551();
        if (client.field_1724 == null) {
            return;
        }
        class_1309 self = (class_1309)(Object)this;
        KillEffectsUtil.tryPlayOnClientDeath(self, null);
    }

    @Inject(method = "method_6078", at = @At("TAIL"))
    private void x_x$killEffectsOnDeath(class_1282 damageSource, CallbackInfo ci) {
        class_310 client = class_310.method_1551();
        if (client.field_1724 == null) {
            return;
        }
        class_1309 self = (class_1309)(Object)this;
        KillEffectsUtil.tryPlayOnClientDeath(self, damageSource);
    }
}
