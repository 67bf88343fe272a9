/*
 * Keeps attacks and interactions aimed at fake players and kill-effect entities off the network.
 * During method_2918, the head hook captures the attack sound for suppressed targets, the
 * attack-logic redirect plays that sound instead of running the attack, and the return hook clears
 * the shared FakePlayerAttackContext. The three packet redirects drop the outgoing packet when the
 * target matches any of the same six checks, and send it unchanged otherwise.
 */
package zenvera.x_x.mixin;

import zenvera.x_x.module.impl.FakePlayerModule;
import zenvera.x_x.util.FakePlayerAttackContext;
import zenvera.x_x.util.KillEffectAnvilUtil;
import zenvera.x_x.util.KillEffectArmorStandEntity;
import zenvera.x_x.util.KillEffectArmorStandUtil;
import zenvera.x_x.util.KillEffectLightningEntity;
import zenvera.x_x.util.KillEffectTntEntity;

import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_2596;
import net.minecraft.class_3966;
import net.minecraft.class_634;
import net.minecraft.class_636;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin({class_636.class})
public class ClientPlayerInteractionManagerFakePlayerMixin {
    @Inject(method = "method_2918", at = @At("HEAD"))
    private void x_x$beginFakePlayerAttack(class_1657 player, class_1297 target, CallbackInfo ci) {
        // Capture must happen here, before the redirected attack call later in the same method,
        // since that call plays the captured sound.
        if (FakePlayerModule.shouldSuppressServerPackets(target)) {
            FakePlayerAttackContext.captureAttackSound(player);
        }
    }

    @Inject(method = "method_2918", at = @At("RETURN"))
    private void x_x$endFakePlayerAttack(class_1657 player, class_1297 target, CallbackInfo ci) {
        // Runs for every target, suppressed or not, so context from one attack never carries into
        // the next.
        FakePlayerAttackContext.clear();
    }

    @Redirect(method = "method_2918", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_1657;method_7324(Lnet/minecraft/class_1297;)V"))
    private void x_x$skipFakePlayerAttackLogic(class_1657 player, class_1297 target) {
        // For suppressed targets the player's own attack logic is skipped; only its attack sound
        // plays. Other targets run it unchanged.
        if (!FakePlayerModule.shouldSuppressServerPackets(target)) {
            player.method_7324(target);
        } else {
            FakePlayerAttackContext.playAttackSound(player, target);
        }
    }

    @Redirect(method = "method_2918", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_634;method_2883(Lnet/minecraft/class_2596;)V"))
    private void x_x$skipFakePlayerAttackPacket(class_634 handler, class_2596<?> packet, class_1657 player, class_1297 target) {
        // Any single match drops the attack packet; the same six checks guard the two interaction
        // packets below and have to be kept in step with them.
        if (FakePlayerModule.shouldSuppressServerPackets(target) || target instanceof KillEffectArmorStandEntity || KillEffectAnvilUtil.isKillEffectAnvil(target) || target instanceof KillEffectTntEntity || target instanceof KillEffectLightningEntity || KillEffectArmorStandUtil.shouldSuppressServerPackets(target)) {
            return;
        }
        handler.method_2883(packet);
    }

    @Redirect(method = "method_2905", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_634;method_2883(Lnet/minecraft/class_2596;)V"))
    private void x_x$skipFakePlayerInteractPacket(class_634 handler, class_2596<?> packet, class_1657 player, class_1297 entity, class_1268 hand) {
        // Same filter as the attack packet, applied to the entity interaction packet sent from
        // method_2905.
        if (FakePlayerModule.shouldSuppressServerPackets(entity) || entity instanceof KillEffectArmorStandEntity || KillEffectAnvilUtil.isKillEffectAnvil(entity) || entity instanceof KillEffectTntEntity || entity instanceof KillEffectLightningEntity || KillEffectArmorStandUtil.shouldSuppressServerPackets(entity)) {
            return;
        }
        handler.method_2883(packet);
    }

    @Redirect(method = "method_2917", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_634;method_2883(Lnet/minecraft/class_2596;)V"))
    private void x_x$skipFakePlayerInteractAtPacket(class_634 handler, class_2596<?> packet, class_1657 player, class_1297 entity, class_3966 hitResult, class_1268 hand) {
        // Same filter again, for the interaction packet of method_2917, which also carries a
        // class_3966 hit result.
        if (FakePlayerModule.shouldSuppressServerPackets(entity) || entity instanceof KillEffectArmorStandEntity || KillEffectAnvilUtil.isKillEffectAnvil(entity) || entity instanceof KillEffectTntEntity || entity instanceof KillEffectLightningEntity || KillEffectArmorStandUtil.shouldSuppressServerPackets(entity)) {
            return;
        }
        handler.method_2883(packet);
    }
}
