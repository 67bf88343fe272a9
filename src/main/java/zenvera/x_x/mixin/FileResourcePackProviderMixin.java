/*
 * Lets the pack provider find resource packs inside ordinary sub-folders of its base path
 * field_14218. x_x$listNestedPacks wraps the single listing call in method_14453. For the resource
 * type it then walks sub-folders recursively through x_x$listPackFolders, and every pack found
 * goes to the same consumer the game passed. x_x$relativePackName replaces the name lookup in
 * method_45272, so packs in different folders get distinct names.
 */
package zenvera.x_x.mixin;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BiConsumer;

import net.minecraft.class_3264;
import net.minecraft.class_3279;
import net.minecraft.class_3288;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Offers the packs inside plain folders of resourcepacks/ with ids "file/<path inside resourcepacks/>",
 * the form PackFolderBrowseLogic sorts into folders. Each goes through the game's own profile builder.
 */
@Mixin(class_3279.class)
public class FileResourcePackProviderMixin {
	/**
	 * Base folder that x_x$relativePackName relativizes each pack path against.
	 */
	@Final @Shadow private Path field_14218;
	@Final @Shadow private class_3264 field_40045;

	/**
	 * Lists the pack folder as the game does, then, for resource packs only (data packs keep the game's
	 * listing), the packs in its sub-folders.
	 */
	@Redirect(
		method = "method_14453",
		at = @At(value = "INVOKE", target = "Lnet/minecraft/class_3279;method_45271(Ljava/nio/file/Path;ZLjava/util/function/BiConsumer;)V"))
	private void x_x$listNestedPacks(Path folder, boolean alwaysStable, BiConsumer<Path, class_3288.class_7680> consumer) throws IOException {
		// The vanilla listing runs first and unchanged, so top-level packs are offered as before
		// and nested ones follow them.
		class_3279.method_45271(folder, alwaysStable, consumer);
		if (this.field_40045 == class_3264.field_14188)
			this.x_x$listPackFolders(folder, alwaysStable, consumer);
	}

	/**
	 * Every sub-folder that is no pack itself (no pack.mcmeta) is listed like the pack folder, at any depth.
	 */
	@Unique
	private void x_x$listPackFolders(Path folder, boolean alwaysStable, BiConsumer<Path, class_3288.class_7680> consumer) throws IOException {
		try (DirectoryStream<Path> entries = Files.newDirectoryStream(folder)) {
			for (Path entry : entries) {
				// Directories holding a regular pack.mcmeta file count as packs. They are neither
				// listed as folders nor descended into, and plain files are ignored here.
				if (Files.isDirectory(entry) && !Files.isRegularFile(entry.resolve("pack.mcmeta"))) {
					class_3279.method_45271(entry, alwaysStable, consumer);
					// Recursion comes after the folder's own listing, so a folder's packs are
					// offered before those of its sub-folders. Each level keeps its directory
					// stream open while it recurses.
					this.x_x$listPackFolders(entry, alwaysStable, consumer);
				}
			}
		}
	}

	/**
	 * The name the profile's id ("file/" + name) and title are built from: the "/"-joined path inside the pack
	 * folder, which for a top-level pack is its file name as before.
	 */
	@Redirect(
		method = "method_45272",
		at = @At(value = "INVOKE", target = "Lnet/minecraft/class_3279;method_45273(Ljava/nio/file/Path;)Ljava/lang/String;"))
	private String x_x$relativePackName(Path pack) {
		// Example: the pack at base/pvp/x.zip gives "pvp/x.zip" and so the id "file/pvp/x.zip".
		// Backslash separators are turned into "/" so the id looks the same on every file system.
		return this.field_14218.relativize(pack).toString().replace('\\', '/');
	}
}
