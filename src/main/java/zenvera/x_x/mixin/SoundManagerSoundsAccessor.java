/*
 * Mixin accessor that lets other code read class_1144's field_5588 map, keyed by class_2960,
 * through x_x$getSounds.
 */
package zenvera.x_x.mixin;

import java.util.Map;

import net.minecraft.class_1144;
import net.minecraft.class_1146;
import net.minecraft.class_2960;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_1144.class)
public interface SoundManagerSoundsAccessor {

	@Accessor("field_5588")
	Map<class_2960, class_1146> x_x$getSounds();

}
