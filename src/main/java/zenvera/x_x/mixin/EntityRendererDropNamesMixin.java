/*
 * Two hooks on class_897 act only on class_1542 entities while DropNamesModule reports runtime
 * enabled: one decides whether the label shows from the stack's emptiness, the other swaps the
 * label text for the stack's method_7964 name. For any other entity, or while the module is off,
 * both leave the original behavior in place.
 */
package zenvera.x_x.mixin;

import zenvera.x_x.module.impl.DropNamesModule;

import net.minecraft.class_1297;
import net.minecraft.class_1542;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_897;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Forces name labels on dropped item entities and shows the item stack's name.
 */
@Mixin(class_897.class)
public abstract class EntityRendererDropNamesMixin<T extends class_1297> {
	/**
	 * Sets the result outright: true for a non-null, non-empty stack and false otherwise, so an
	 * empty stack hides the label instead of deferring to the original.
	 */
	@Inject(method = "method_3921", at = @At("HEAD"), cancellable = true)
	private void x_x$forceDropNames(T entity, CallbackInfoReturnable<Boolean> cir) {
		if (!(entity instanceof class_1542 itemEntity) || !DropNamesModule.isRuntimeEnabled()) {
			return;
		}
		class_1799 stack = itemEntity.method_6983();
		cir.setReturnValue(stack != null && !stack.method_7960());
	}

	/**
	 * Replace the first {@link class_2561} argument to {@code method_3926} with the item stack's name.
	 */
	@ModifyVariable(method = "method_3926", at = @At("HEAD"), argsOnly = true, ordinal = 0)
	private class_2561 x_x$useStackName(class_2561 text, T entity) {
		if (!(entity instanceof class_1542 itemEntity) || !DropNamesModule.isRuntimeEnabled()) {
			return text;
		}
		class_1799 stack = itemEntity.method_6983();
		if (stack == null || stack.method_7960()) {
			return text;
		}
		return stack.method_7964();
	}
}
