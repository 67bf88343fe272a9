/*
 * Adds a debounced search box to the class_5375 screen and filters one of its pack lists. Each
 * method_25426 call clears the shared browse and search state and builds a new field. Typing
 * stores the query and either refreshes the lists at once or sets a deadline that the render hook
 * checks every frame. While method_29673 runs, its widget sits in a thread-local, so the
 * redirected forEach sends only field_25472's stream through PackFolderBrowseLogic.
 */
package zenvera.x_x.mixin;

import zenvera.x_x.packfolder.PackFolderBrowseLogic;
import zenvera.x_x.packfolder.PackFolderBrowseState;
import zenvera.x_x.packfolder.PackSearchState;

import java.util.function.Consumer;
import java.util.stream.Stream;

import net.minecraft.class_156;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_342;
import net.minecraft.class_521;
import net.minecraft.class_5369;
import net.minecraft.class_5375;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_5375.class)
public class PackScreenPackFolderMixin {

	/**
	 * Each keystroke sets the deadline to method_658's current value plus this amount, so every
	 * new keystroke pushes the pending refresh back.
	 */
	@Unique
	private static final long SEARCH_DEBOUNCE_MS = 120L;

	/**
	 * Kept static and thread-local because the redirect cannot see method_29673's widget argument;
	 * it is set at that method's HEAD and removed at its TAIL.
	 */
	@Unique
	private static final ThreadLocal<class_521> x_x$packListWidget = new ThreadLocal<>();

	@Unique
	private class_342 x_x$searchField;

	/**
	 * Deadline on method_658's clock for the pending refresh; 0 means nothing is pending.
	 */
	@Unique
	private long x_x$filterAtMs;

	@Shadow
	private class_521 field_25472;

	/**
	 * Runs at the start of every screen init, before init builds the pack lists, so they are built from
	 * fresh browse and search state.
	 */
	@Inject(method = "method_25426", at = @At("HEAD"))
	private void x_x$resetPackFolderBrowse(CallbackInfo ci) {
		PackFolderBrowseState.reset();
		PackSearchState.reset();
		this.x_x$filterAtMs = 0L;

		class_310 client = class_310.method_1551();
		this.x_x$searchField = new class_342(client.field_1772, 8, 8, 130, 16, class_2561.method_43470("Search"));
		this.x_x$searchField.method_47404(class_2561.method_43470("Search packs..."));
		this.x_x$searchField.method_1863(query -> {
			PackSearchState.setQuery(query);
			// A null or blank query refreshes at once and drops any pending deadline, so clearing
			// the box is never delayed.
			if (query == null || query.isBlank()) {
				this.x_x$filterAtMs = 0L;
				((PackScreenUpdatePackListsInvoker) this).x_x$invokeUpdatePackLists();
			} else {
				this.x_x$filterAtMs = class_156.method_658() + SEARCH_DEBOUNCE_MS;
			}
		});
		((ScreenInvoker) this).x_x$addDrawableChild(this.x_x$searchField);
	}

	@Inject(method = "method_25394(Lnet/minecraft/class_332;IIF)V", at = @At("HEAD"))
	private void x_x$applyDebouncedPackSearch(CallbackInfo ci) {
		// Runs once per frame and does nothing until the deadline is reached.
		if (this.x_x$filterAtMs == 0L || class_156.method_658() < this.x_x$filterAtMs)
			return;

		// Cleared before refreshing so later frames do not repeat the refresh.
		this.x_x$filterAtMs = 0L;
		((PackScreenUpdatePackListsInvoker) this).x_x$invokeUpdatePackLists();
	}

	@Inject(method = "method_29673", at = @At("HEAD"))
	private void x_x$captureWidget(class_521 widget, Stream<class_5369.class_5371> packs, CallbackInfo ci) {
		x_x$packListWidget.set(widget);
	}

	@Inject(method = "method_29673", at = @At("TAIL"))
	private void x_x$releaseWidget(class_521 widget, Stream<class_5369.class_5371> packs, CallbackInfo ci) {
		x_x$packListWidget.remove();
	}

	@Redirect(
		method = "method_29673",
		at = @At(value = "INVOKE", target = "Ljava/util/stream/Stream;forEach(Ljava/util/function/Consumer;)V"))
	private void x_x$filterAvailableStream(Stream<class_5369.class_5371> stream, Consumer<class_5369.class_5371> action) {
		class_521 widget = x_x$packListWidget.get();
		// Compared by reference; the stream for any other list passes through unfiltered.
		if (widget != this.field_25472) {
			stream.forEach(action);
			return;
		}

		PackFolderBrowseLogic.forEachFiltered((class_5375) (Object) this, stream, action);
	}

}
