package zenvera.x_x.mixin;

import net.minecraft.class_364;
import net.minecraft.class_437;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Exposes the screen's protected add-drawable-child, so the pack screen can add its search field.
 */
@Mixin(class_437.class)
public interface ScreenInvoker {

	/**
	 * The target bounds T by three interfaces; the first one, class_364, fixes the descriptor.
	 */
	@Invoker("method_37063")
	<T extends class_364> T x_x$addDrawableChild(T element);

}
