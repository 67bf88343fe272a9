/*
 * Gives read and write access to class_1092's field_5408 map of class_2960 keys to class_1087
 * values through a generated getter and setter.
 */
package zenvera.x_x.mixin;

import java.util.Map;

import net.minecraft.class_1087;
import net.minecraft.class_1092;
import net.minecraft.class_2960;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin({class_1092.class})
public interface BakedModelManagerAccessor {
    @Accessor("field_5408")
    Map<class_2960, class_1087> x_x$getModels();

    @Accessor("field_5408")
    void x_x$setModels(Map<class_2960, class_1087> models);
}
