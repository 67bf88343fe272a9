/*
 * After class_1088 runs method_4727 for an id whose variant is "inventory", feeds a second id
 * built by ItemSwitchLiveModels back into method_4727, but only when shouldBakeTextureOverride
 * accepts the first id's path.
 */
package zenvera.x_x.mixin;

import zenvera.x_x.util.ItemSwitchLiveModels;

import net.minecraft.class_1088;
import net.minecraft.class_1091;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1088.class)
public abstract class ModelLoaderItemSwitchMixin {

    @Shadow
    protected abstract void method_4727(class_1091 modelId);

    @Inject(method = "method_4727", at = @At("TAIL"))
    private void x_x$addItemSwitchTextureModel(class_1091 modelId, CallbackInfo ci) {
        if (modelId == null || !"inventory".equals(modelId.method_4740()))
            return;

        String path = modelId.method_12832();
        if (!ItemSwitchLiveModels.shouldBakeTextureOverride(path))
            return;

        // This call re-enters the hook with the derived id, so the chain stops only when that id
        // fails the checks above.
        this.method_4727(ItemSwitchLiveModels.textureOverrideModelId(path));
    }

}
