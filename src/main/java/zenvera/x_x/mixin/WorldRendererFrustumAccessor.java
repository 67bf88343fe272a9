/*
 * Mixin accessor that lets other code read the class_4604 held in class_761's field_27740 through
 * x_x$getFrustum, without a setter.
 */
package zenvera.x_x.mixin;

import net.minecraft.class_4604;
import net.minecraft.class_761;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Exposes the world renderer's frustum.
 */
@Mixin(class_761.class)
public interface WorldRendererFrustumAccessor {

	@Accessor("field_27740")
	class_4604 x_x$getFrustum();

}
