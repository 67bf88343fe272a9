package zenvera.x_x.mixin;

import net.minecraft.class_5375;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Exposes the private pack list refresh so the search box can re-run filters manually.
 */
@Mixin(class_5375.class)
public interface PackScreenUpdatePackListsInvoker {

	/**
	 * Called directly for an empty query, and from the render hook once the search delay has
	 * passed.
	 */
	@Invoker("method_29678")
	void x_x$invokeUpdatePackLists();

}
