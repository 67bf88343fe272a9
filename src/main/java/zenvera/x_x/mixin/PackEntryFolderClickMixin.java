/*
 * Intercepts clicks on pack list entries. When the entry's shadowed field_19129 is a
 * PackFolderNavigationPack, the click opens that folder instead of running vanilla handling.
 */
package zenvera.x_x.mixin;

import zenvera.x_x.packfolder.PackFolderNavigationPack;

import net.minecraft.class_521;
import net.minecraft.class_5369;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_521.class_4271.class)
public class PackEntryFolderClickMixin {
	@Final @Shadow private class_5369.class_5371 field_19129;

	/**
	 * A click anywhere on a folder row opens it; every other row keeps the vanilla click.
	 */
	@Inject(method = "method_25402", at = @At("HEAD"), cancellable = true)
	private void x_x$openFolderRow(double mouseX, double mouseY, int button, CallbackInfoReturnable<Boolean> cir) {
		if (this.field_19129 instanceof PackFolderNavigationPack row) {
			row.open();
			// Returning true cancels method_25402, so no vanilla click logic runs for folder rows,
			// whatever the button or position.
			cir.setReturnValue(true);
		}
	}
}
