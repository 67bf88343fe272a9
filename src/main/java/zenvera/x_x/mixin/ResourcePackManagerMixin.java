/*
 * Rewrites the client pack list that class_3283.method_29211 returns. Module flags are read once,
 * and then PackConvertorRuntime runs on the original list before anything is compiled. CIT data is
 * compiled from the original packs plus a separate compile-only pack over the mod's root. Sky data
 * is compiled from a list chosen by the custom sky and Optifine flags. Each runtime's data is
 * cleared when its compile throws, and the result always holds the original entries in order,
 * followed by the mod pack when it has content.
 */
package zenvera.x_x.mixin;

import zenvera.x_x.module.impl.CustomSkyModule;
import zenvera.x_x.module.impl.OptifineModule;
import zenvera.x_x.module.impl.PackConvertorModule;
import zenvera.x_x.util.OptifineCITRuntime;
import zenvera.x_x.util.OptifineSkyRuntime;
import zenvera.x_x.util.PackConvertorRuntime;
import zenvera.x_x.util.VanillaResourcePackHolder;
import zenvera.x_x.util.XxResourcePack;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_3259;
import net.minecraft.class_3262;
import net.minecraft.class_310;
import net.minecraft.class_3283;

import org.slf4j.LoggerFactory;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_3283.class)
public class ResourcePackManagerMixin {

	/**
	 * Appends this mod's pack to the returned list and recompiles CIT and sky data. Modules that
	 * are off have their compiled data cleared. class_3283 also builds the integrated server's
	 * data-pack list, which is left alone: only the client's resource-pack list is handled.
	 */
	@Inject(method = "method_29211", at = @At("RETURN"), cancellable = true)
	private void x_x$addUnifiedResourcePack(CallbackInfoReturnable<List<class_3262>> cir) {
		if ((Object) this != class_310.method_1551().method_1520()) {
			return;
		}
		List<class_3262> original = cir.getReturnValue();
		// An empty list leaves VanillaResourcePackHolder unchanged.
		if (!original.isEmpty()) {
			VanillaResourcePackHolder.set(original.get(0));
		}
		
		XxResourcePack.ensurePackExists();
		
		Path packRoot = XxResourcePack.getPackRoot();

		boolean optifineEnabled = false;
		boolean customSkyEnabled = false;
		boolean packConvertorEnabled = false;

		// A throw part-way through leaves the later flags false, so their runtimes are cleared
		// below as if they were off.
		try {
			OptifineModule module = OptifineModule.get();
			optifineEnabled = module != null && module.isEnabled();
			CustomSkyModule customSky = CustomSkyModule.get();
			customSkyEnabled = customSky != null && customSky.isEnabled();
			packConvertorEnabled = PackConvertorModule.isRuntimeEnabled();
		} catch (Exception ignored) {}

		if (packConvertorEnabled) {
			try {
				PackConvertorRuntime.apply(original);
			} catch (Exception e) {
				LoggerFactory.getLogger("x_x/PackConvertor").error("PackConvertor apply failed", e);
				PackConvertorRuntime.clearGenerated();
			}
		} else {
			PackConvertorRuntime.clearGenerated();
		}

		// The CIT compile list gets its own class_3259 named x_x_resources_compile over the same
		// root, and that pack is never added to the returned list.
		List<class_3262> compileList = new ArrayList<>(original);
		if (Files.isDirectory(packRoot) && XxResourcePack.hasPackContent()) {
			compileList.add(new class_3259("x_x_resources_compile",
				packRoot, false));
		}

		if (optifineEnabled) {
			try {
				OptifineCITRuntime.compileFromPacks(compileList);
			} catch (Exception ignored) {
				OptifineCITRuntime.clearCompiledData();
			}
		} else {
			OptifineCITRuntime.clearCompiledData();
		}
		
		class_3259 unifiedPack = null;
		List<class_3262> newList = new ArrayList<>(original.size() + 1);
		newList.addAll(original);

		// Repeats the test above, this time building the x_x_resources pack that callers receive.
		if (Files.isDirectory(packRoot) && XxResourcePack.hasPackContent()) {
			unifiedPack = new class_3259("x_x_resources",
				packRoot,
				false);
			newList.add(unifiedPack);
		}
		// Called on every pass, with false as well as true.
		XxResourcePack.noteListed(unifiedPack != null);

		// When usesCustomSkyOverride is true and the mod pack is present, skies compile from that
		// pack alone; otherwise they compile from the original packs followed by the mod pack when
		// present.
		if (customSkyEnabled) {
			CustomSkyModule customSkyModule = CustomSkyModule.get();
			boolean overridePackSkies = customSkyModule != null && customSkyModule.usesCustomSkyOverride();
			List<class_3262> skyCompileList;
			if (overridePackSkies && unifiedPack != null) {
				skyCompileList = new ArrayList<>(1);
				skyCompileList.add(unifiedPack);
			} else {
				skyCompileList = new ArrayList<>(compileList.size() + 1);
				skyCompileList.addAll(original);
				if (unifiedPack != null) {
					skyCompileList.add(unifiedPack);
				}
			}
			try {
				OptifineSkyRuntime.compileFromPacks(skyCompileList);
			} catch (Exception ignored) {
				OptifineSkyRuntime.clearCompiledData();
			}
		} else {
			// With custom sky off, OptifineModule alone still drives sky compilation from the same
			// full list.
			if (optifineEnabled) {
				try {
					List<class_3262> skyCompileList = new ArrayList<>(original);
					if (unifiedPack != null) {
						skyCompileList.add(unifiedPack);
					}
					OptifineSkyRuntime.compileFromPacks(skyCompileList);
				} catch (Exception ignored) {
					OptifineSkyRuntime.clearCompiledData();
				}
			} else {
				OptifineSkyRuntime.clearCompiledData();
			}
		}
		
		cir.setReturnValue(newList);
	}

}
