/*
 * Hooks the head of method_3117 so SkinChangerModule.skinTextureFor can supply this player's skin
 * identifier before the vanilla lookup runs.
 */
package zenvera.x_x.mixin;

import zenvera.x_x.module.impl.SkinChangerModule;

import net.minecraft.class_2960;
import net.minecraft.class_742;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_742.class)
public class AbstractClientPlayerEntitySkinMixin {

	/**
	 * The player renderer takes the skin from method_3117; the local player gets the one Skin
	 * Changer wrote into x_x's pack, every other case keeps the vanilla skin.
	 */
	@Inject(method = "method_3117", at = @At("HEAD"), cancellable = true)
	private void x_x$localPlayerSkin(CallbackInfoReturnable<class_2960> cir) {
		class_2960 skin = SkinChangerModule.skinTextureFor((class_742) (Object) this);
		// Setting a return value cancels the call. A null result leaves the callback untouched, so
		// the vanilla body runs as usual.
		if (skin != null) {
			cir.setReturnValue(skin);
		}
	}
}
