/*
 * Hooks method_1704 of class_325 at its head to supply a tint before the original computes one.
 * Checks run in order: an ArmorChangerModule color for tint index 0 of class_4057 items outside
 * preview rendering, then ItemSwitchModule's firework star tint, then the original's color for a
 * stack of the source item. The static fields hold the re-entry guard and that reused probe stack,
 * shared by every instance.
 */
package zenvera.x_x.mixin;

import zenvera.x_x.module.impl.ArmorChangerModule;
import zenvera.x_x.module.impl.ItemSwitchModule;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_325;
import net.minecraft.class_4057;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Render-side item tint override.
 *
 * Applies Armor Changer custom colors to dyeable items and Item Switch tints
 * directly in the item color calculation.
 */
@Mixin(class_325.class)
public class ItemColorsArmorChangerMixin {
	/**
	 * Set around the nested method_1704 call, so that call returns at once and runs the original
	 * logic instead of applying overrides again.
	 */
	@Unique private static boolean x_x$reentry;
	@Unique private static class_1792 x_x$tintProbeItem;
	@Unique private static class_1799 x_x$tintProbe = class_1799.field_8037;

	@Inject(method = "method_1704(Lnet/minecraft/class_1799;I)I", at = @At("HEAD"), cancellable = true)
	private void x_x$overrideItemColor(class_1799 stack, int tintIndex, CallbackInfoReturnable<Integer> cir) {
		if (stack == null || stack.method_7960() || x_x$reentry) {
			return;
		}

		if (tintIndex == 0
				&& stack.method_7909() instanceof class_4057
				&& !ArmorChangerModule.isRenderingPreview()) {
			ArmorChangerModule mod = ArmorChangerModule.get();
			if (mod != null && mod.isEnabled()) {
				Integer customColor = mod.getCustomColorForStack(stack);
				if (customColor != null) {
					// Masks off the top byte, so 0xFF336699 is returned as 0x336699.
					cir.setReturnValue(customColor & 0xFFFFFF);
					return;
				}
			}
		}

		if (!ItemSwitchModule.isRuntimeEnabled()) {
			return;
		}

		Integer fireworkStarTint = ItemSwitchModule.getActiveFireworkStarTint(stack, tintIndex);
		if (fireworkStarTint != null) {
			cir.setReturnValue(fireworkStarTint);
			return;
		}

		class_1792 sourceItem = ItemSwitchModule.getActiveModelSourceItem(stack);
		// A missing source, or one equal to the stack's own item, leaves the original color and
		// skips the nested call.
		if (sourceItem == null || sourceItem == stack.method_7909()) {
			return;
		}

		x_x$reentry = true;
		try {
			// Reuse a single shadow stack to avoid per-call allocations in this hot path.
			int color = ((class_325) (Object) this).method_1704(x_x$probeFor(sourceItem), tintIndex);
			// A nested result of -1 leaves the original color for this stack in place.
			if (color != -1) cir.setReturnValue(color);
		} finally {
			x_x$reentry = false;
		}
	}

	@Unique
	private static class_1799 x_x$probeFor(class_1792 sourceItem) {
		// The probe is rebuilt only when the source item changes; alternating between two items
		// allocates a new stack on every switch.
		if (x_x$tintProbeItem != sourceItem) {
			x_x$tintProbe = new class_1799(sourceItem);
			x_x$tintProbeItem = sourceItem;
		}
		return x_x$tintProbe;
	}
}
