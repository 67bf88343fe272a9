/*
 * Bootstraps the client side of the mod: it constructs every feature module, loads saved
 * configuration, makes sure on-disk folders and a resource pack exist, then hooks into Fabric's
 * lifecycle, resource-reload, connection, tick and HUD events. In this file, modules are reached
 * afterwards only through static get() accessors and ModuleManager.INSTANCE, so they must all be
 * constructed before ConfigManager.load() runs and before any event fires. Deferred work in
 * ItemSwitchLiveModels and HitSoundsResources is flushed from several places (resource reloads,
 * client start, every tick), and configuration is saved when the client stops.
 */
package zenvera.x_x.client;

import zenvera.x_x.config.ConfigManager;
import zenvera.x_x.gui.ClickGuiModule;
import zenvera.x_x.module.ModuleManager;
import zenvera.x_x.module.impl.AnnouncementsModule;
import zenvera.x_x.module.impl.ArmorChangerModule;
import zenvera.x_x.module.impl.ArmorHudModule;
import zenvera.x_x.module.impl.AutoTextModule;
import zenvera.x_x.module.impl.BlockOverlayModule;
import zenvera.x_x.module.impl.CapesModule;
import zenvera.x_x.module.impl.ChatToggleModule;
import zenvera.x_x.module.impl.ClockModule;
import zenvera.x_x.module.impl.ComboCounterModule;
import zenvera.x_x.module.impl.ConfigProfilesModule;
import zenvera.x_x.module.impl.CooldownDisplayModule;
import zenvera.x_x.module.impl.CpsModule;
import zenvera.x_x.module.impl.CrosshairModule;
import zenvera.x_x.module.impl.CustomLPModule;
import zenvera.x_x.module.impl.CustomSkyModule;
import zenvera.x_x.module.impl.DamageTintModule;
import zenvera.x_x.module.impl.DropNamesModule;
import zenvera.x_x.module.impl.DropSettingsModule;
import zenvera.x_x.module.impl.EffectIconsModule;
import zenvera.x_x.module.impl.EffectStatusModule;
import zenvera.x_x.module.impl.ElyAnimationModule;
import zenvera.x_x.module.impl.ElyPhysicsModule;
import zenvera.x_x.module.impl.FakePlayerModule;
import zenvera.x_x.module.impl.FogColourModule;
import zenvera.x_x.module.impl.FpsModule;
import zenvera.x_x.module.impl.FullBrightModule;
import zenvera.x_x.module.impl.GlintModule;
import zenvera.x_x.module.impl.GuiScaleModule;
import zenvera.x_x.module.impl.HandTransformModule;
import zenvera.x_x.module.impl.HealthIndicatorsModule;
import zenvera.x_x.module.impl.HitBoxesModule;
import zenvera.x_x.module.impl.HitColorModule;
import zenvera.x_x.module.impl.HitSoundsModule;
import zenvera.x_x.module.impl.ItemSwitchModule;
import zenvera.x_x.module.impl.KeystrokesModule;
import zenvera.x_x.module.impl.KillEffectsModule;
import zenvera.x_x.module.impl.NameOptimizerModule;
import zenvera.x_x.module.impl.NameTweaksModule;
import zenvera.x_x.module.impl.NickHiderModule;
import zenvera.x_x.module.impl.NoBlurModule;
import zenvera.x_x.module.impl.NoDeathAnimationModule;
import zenvera.x_x.module.impl.NoElyModule;
import zenvera.x_x.module.impl.NoFireModule;
import zenvera.x_x.module.impl.NoPackWarnsModule;
import zenvera.x_x.module.impl.OldAnimationsModule;
import zenvera.x_x.module.impl.OldBackwardWalkModule;
import zenvera.x_x.module.impl.OptifineModule;
import zenvera.x_x.module.impl.PackConvertorModule;
import zenvera.x_x.module.impl.ParticlesModule;
import zenvera.x_x.module.impl.PingDisplayModule;
import zenvera.x_x.module.impl.PlayerIconsModule;
import zenvera.x_x.module.impl.ReachDisplayModule;
import zenvera.x_x.module.impl.ResourcePackSkipModule;
import zenvera.x_x.module.impl.SaturationModule;
import zenvera.x_x.module.impl.ScoreboardModule;
import zenvera.x_x.module.impl.ShulkerPreviewModule;
import zenvera.x_x.module.impl.SkinChangerModule;
import zenvera.x_x.module.impl.StaticItemsModule;
import zenvera.x_x.module.impl.SwingFixModule;
import zenvera.x_x.module.impl.SwingSpeedModule;
import zenvera.x_x.module.impl.TabPingModule;
import zenvera.x_x.module.impl.TimeChangerModule;
import zenvera.x_x.module.impl.TntTimerModule;
import zenvera.x_x.module.impl.TotemDisplayModule;
import zenvera.x_x.module.impl.ViewmodelChangerModule;
import zenvera.x_x.module.impl.VisualRatioModule;
import zenvera.x_x.util.CustomCapes;
import zenvera.x_x.util.CustomItemTextures;
import zenvera.x_x.util.CustomSkins;
import zenvera.x_x.util.GlintColourUtil;
import zenvera.x_x.util.HitSoundsResources;
import zenvera.x_x.util.ItemSwitchLiveModels;
import zenvera.x_x.util.KeybindHandler;
import zenvera.x_x.util.KillEffectsUtil;
import zenvera.x_x.util.LoadUtil;
import zenvera.x_x.util.OptifineCITRuntime;
import zenvera.x_x.util.SaturationUtil;
import zenvera.x_x.util.XxResourcePack;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.fabricmc.fabric.api.resource.SimpleSynchronousResourceReloadListener;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3264;
import net.minecraft.class_3300;
import net.minecraft.class_332;
import net.minecraft.class_634;

@Environment(EnvType.CLIENT)
public class XxClient implements ClientModInitializer {

    /**
     * Called by the Fabric loader during client initialization; everything below is set up once in
     * this call, while the registered handlers run later as their events occur.
     */
    @Override
    public void onInitializeClient() {
        // Keybinds are registered before any module is constructed.
        ModKeybinds.register();
        // The new instances are not stored in locals; this file later reaches them through static
        // get() accessors, which are null-checked because they can return null.
        new ClickGuiModule();
        new ConfigProfilesModule();
        new SwingFixModule();
        new StaticItemsModule();
        new OldAnimationsModule();
        new SwingSpeedModule();
        new NameTweaksModule();
        new TabPingModule();
        new NameOptimizerModule();
        new NickHiderModule();
        new CustomLPModule();
        new SkinChangerModule();
        new CapesModule();
        new PlayerIconsModule();
        new NoFireModule();
        new HitColorModule();
        new DamageTintModule();
        new HitBoxesModule();
        new ChatToggleModule();
        new CrosshairModule();
        new GuiScaleModule();
        new EffectIconsModule();
        new EffectStatusModule();
        new TimeChangerModule();
        new FullBrightModule();
        new FogColourModule();
        new SaturationModule();
        new HitSoundsModule();
        new BlockOverlayModule();
        new NoDeathAnimationModule();
        new OldBackwardWalkModule();
        new FakePlayerModule();
        new NoBlurModule();
        new VisualRatioModule();
        new OptifineModule();
        new CustomSkyModule();
        new NoElyModule();
        new ElyPhysicsModule();
        new ElyAnimationModule();
        new HealthIndicatorsModule();
        new ItemSwitchModule();
        new CooldownDisplayModule();
        new GlintModule();
        new DropSettingsModule();
        new DropNamesModule();
        new ShulkerPreviewModule();
        new ScoreboardModule();
        new AnnouncementsModule();
        new AutoTextModule();
        new HandTransformModule();
        new ViewmodelChangerModule();
        new ParticlesModule();
        new KillEffectsModule();
        new TotemDisplayModule();
        new ArmorHudModule();
        new FpsModule();
        new CpsModule();
        new PingDisplayModule();
        new KeystrokesModule();
        new TntTimerModule();
        new ReachDisplayModule();
        new ComboCounterModule();
        new ClockModule();
        new ArmorChangerModule();
        new ResourcePackSkipModule();
        new PackConvertorModule();
        new NoPackWarnsModule();

        // Loading happens only after every module above has been constructed.
        ConfigManager.load();
        CrosshairModule cm = CrosshairModule.get();
        // Runs after ConfigManager.load(), so the design modes are refreshed against the loaded
        // settings; skipped if no crosshair module is available.
        if (cm != null) cm.refreshDesignModes();
        // Folder and pack creation happens before any reload listener below is registered.
        CustomItemTextures.ensureFolderExists();
        CustomSkins.ensureFolderExists();
        CustomCapes.ensureFolderExists();
        XxResourcePack.ensurePackExists();
        // Each registered listener runs its method_14491 on every resource reload of this resource
        // type, receiving the new resource manager.
        ResourceManagerHelper.get(class_3264.field_14188)
            .registerReloadListener(new SimpleSynchronousResourceReloadListener() {
                @Override
                public class_2960 getFabricId() {
                    // The Fabric ID identifies the listener; each of the five listeners here uses
                    // a distinct path under the "x_x" namespace.
                    return new class_2960("x_x", "optifine_cit_compile");
                }

                @Override
                public void method_14491(class_3300 manager) {
                    // When the Optifine runtime is off, the reload does no CIT work at all.
                    if (!OptifineModule.isRuntimeEnabled()) return;
                    // Any exception is swallowed, so a failure while enriching armor layers does
                    // not propagate out of the reload listener.
                    try {
                        OptifineCITRuntime.enrichArmorLayersFromResourceManager(manager);
                    } catch (Exception ignored) {
                    }
                }
            });
        ResourceManagerHelper.get(class_3264.field_14188)
            .registerReloadListener(new SimpleSynchronousResourceReloadListener() {
                @Override
                public class_2960 getFabricId() {
                    return new class_2960("x_x", "glint_colour");
                }

                @Override
                public void method_14491(class_3300 manager) {
                    // Order matters: the cache is dropped first so that refresh() rebuilds the
                    // glint colours against the newly loaded resources instead of reusing stale
                    // entries.
                    GlintColourUtil.invalidateCache();
                    GlintColourUtil.refresh();
                }
            });
        ResourceManagerHelper.get(class_3264.field_14188)
            .registerReloadListener(new SimpleSynchronousResourceReloadListener() {
                @Override
                public class_2960 getFabricId() {
                    return new class_2960("x_x", "saturation_post");
                }

                @Override
                public void method_14491(class_3300 manager) {
                    // Only invalidates saturation state on reload; nothing is rebuilt inside this
                    // listener.
                    SaturationUtil.invalidate();
                }
            });
        ResourceManagerHelper.get(class_3264.field_14188)
            .registerReloadListener(new SimpleSynchronousResourceReloadListener() {
                @Override
                public class_2960 getFabricId() {
                    return new class_2960("x_x", "health_indicators");
                }

                @Override
                public void method_14491(class_3300 manager) {
                    // Clears the health-indicator caches on each reload so they are not kept from
                    // the previous resource set.
                    HealthIndicatorsModule.invalidateCaches();
                }
            });
        ResourceManagerHelper.get(class_3264.field_14188)
            .registerReloadListener(new SimpleSynchronousResourceReloadListener() {
                @Override
                public class_2960 getFabricId() {
                    return new class_2960("x_x", "item_switch_models");
                }

                @Override
                public void method_14491(class_3300 manager) {
                    // The vanilla model cache is invalidated immediately on the reload thread's
                    // call, while the flushes are handed to the client's executor via
                    // getInstance().execute to run afterwards.
                    ItemSwitchLiveModels.invalidateVanillaCache();
                    class_310.method_1551()
                        .execute(() -> {
                            ItemSwitchLiveModels.flushPendingIfReady();
                            HitSoundsResources.flushPendingIfReady();
                        });
                }
            });
        // Runs once the client has fully started: warms LoadUtil, applies config startup hooks,
        // then re-syncs skin, item-switch and hit-sound resources.
        ClientLifecycleEvents.CLIENT_STARTED.register(client -> {
            LoadUtil.warm();
            ConfigManager.applyStartupHooks();

            SkinChangerModule sm = SkinChangerModule.get();
            // Only an enabled skin changer is touched; its applied-pack state is cleared first and
            // then the override is applied again.
            if (sm != null && sm.isEnabled()) {
                sm.invalidateAppliedSkinPackState();
                sm.applySkinOverride();
            }
            ItemSwitchModule ism = ItemSwitchModule.get();
            if (ism != null) {
                // The sync call comes first and the flush is queued after it, so the queued flush
                // runs after whatever the sync leaves pending.
                ism.syncItemSwitchResourcesIfNeeded();
            }
            client.execute(ItemSwitchLiveModels::flushPendingIfReady);
            // Same pattern as item switch: sync now if needed, then queue a flush of hit-sound
            // resources on the client executor.
            HitSoundsModule hsm = HitSoundsModule.get();
            if (hsm != null) {
                hsm.syncHitSoundResourcesIfNeeded();
            }
            client.execute(HitSoundsResources::flushPendingIfReady);
        });
        // On each server join, LoadUtil is warmed again and cooldowns are reset, so cooldown state
        // from an earlier connection is cleared when a new one starts.
        ClientPlayConnectionEvents.JOIN
            .register((class_634 handler, PacketSender sender, class_310 client) -> {
                LoadUtil.warm();
                CooldownDisplayModule.resetCooldowns();
            });

        // A single KeybindHandler is created here and captured by the tick lambda, so any state it
        // holds persists across ticks.
        KeybindHandler keybindHandler = new KeybindHandler();
        ClientTickEvents.START_CLIENT_TICK.register(client -> {
            // Pending item-switch models are offered a flush at the start of every client tick, so
            // work not flushed by a reload or at startup is retried each tick.
            ItemSwitchLiveModels.flushPendingIfReady();

            KillEffectsModule ke = KillEffectsModule.get();
            // An enabled kill-effects module gets its full tick; otherwise the util is ticked only
            // when it reports it still needs idle ticking.
            if (ke != null && ke.isEnabled()) {
                KillEffectsModule.tick();
            } else if (KillEffectsUtil.needsIdleTick()) {
                KillEffectsUtil.tickWhenIdle();
            }
            keybindHandler.onTick();
            // Hit-sound resources are flushed at the end of each tick, after the keybind handler
            // has run.
            HitSoundsResources.flushPendingIfReady();
        });

        // Each frame, every module returned by getEnabledModules() renders onto the HUD in that
        // array's order, receiving the draw context and the partial-tick delta.
        HudRenderCallback.EVENT.register((class_332 context, float tickDelta) ->
            java.util.Arrays.stream(ModuleManager.INSTANCE.getEnabledModules()).forEach(module ->
                module.onRender(context, tickDelta)));
        // On shutdown, an open click GUI is disabled before ConfigManager.save(), so the save
        // happens after disable() has run.
        ClientLifecycleEvents.CLIENT_STOPPING.register(client -> {
            ClickGuiModule gui = ClickGuiModule.get();
            if (gui != null && gui.isEnabled()) gui.disable();
            ConfigManager.save();
        });
    }
}
