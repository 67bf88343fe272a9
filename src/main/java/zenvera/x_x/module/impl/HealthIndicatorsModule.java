/*
 * Draws rows of heart icons above nearby players after the world is rendered, showing health and
 * absorption as filled, half and empty slots. renderAfterWorld first gathers the players that pass
 * shouldDrawAbove into a shared static list. For each of them it builds a HeartLayout, pushes a
 * camera-relative matrix, emits quads and pops the matrix. In vanilla mode, hearts cut from the
 * icons image of a client resource pack are registered as separate textures and drawn one layer
 * per draw call. Otherwise every player's hearts go into one buffer that samples the icons sheet
 * by UV rectangle. Setting changes are copied into volatile static caches so the static render
 * path never reads the settings objects.
 */
package zenvera.x_x.module.impl;

import com.mojang.blaze3d.systems.RenderSystem;

import zenvera.x_x.mixin.WorldRendererFrustumAccessor;
import zenvera.x_x.module.Category;
import zenvera.x_x.module.setting.BooleanSetting;
import zenvera.x_x.module.setting.NumberSetting;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_1060;
import net.minecraft.class_1294;
import net.minecraft.class_1657;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3262;
import net.minecraft.class_3264;
import net.minecraft.class_3532;
import net.minecraft.class_4050;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_4604;
import net.minecraft.class_7367;
import net.minecraft.class_757;
import net.minecraft.class_758;
import net.minecraft.class_898;

import org.joml.Matrix4f;

public final class HealthIndicatorsModule extends zenvera.x_x.module.Module {
    /**
     * Squared limits, compared directly with the dispatcher's squared distance so no square root
     * is needed: 4096 normally, 1024 when method_21751 is true.
     */
    private static final double MAX_DISTANCE_SQ = 64.0 * 64.0;
    private static final double SNEAK_DISTANCE_SQ = 32.0 * 32.0;
    /**
     * pushHeartMatrix scales by this, so a 9-unit heart covers 0.225 world units.
     */
    private static final float BASE_SCALE = 0.025f;
    private static final int HEARTS_PER_ROW = 10;
    /**
     * Caps health and absorption slots together; layoutFor gives absorption only the slots that
     * health leaves.
     */
    private static final int MAX_HEART_SLOTS = 1000;
    /**
     * A heart is 9 units wide but placed every 8 units, so neighbours overlap by one unit; stacked
     * rows sit 10 units apart.
     */
    private static final float HEART_SIZE = 9.0f;
    private static final float HEART_SPACING = 8.0f;
    private static final float HEART_ROW_SPACING = 10.0f;

    /**
     * Indices into HEART_U and the type argument of heartUv.
     */
    private static final int TYPE_CONTAINER = 0;
    private static final int TYPE_NORMAL = 1;
    private static final int TYPE_POISON = 2;
    private static final int TYPE_WITHER = 3;
    private static final int TYPE_ABSORBING = 4;
    private static final int TYPE_FROZEN = 5;

    /**
     * Pixel u of each type's full heart in the 256-wide icons sheet; the half heart of the same
     * type sits HEART_PX further right, and v is 0 or HARDCORE_V.
     */
    private static final int[] HEART_U = {16, 52, 88, 124, 160, 178};
    private static final int ICONS_SIZE = 256;
    private static final int HEART_PX = 9;
    private static final int HARDCORE_V = 45;
    private static final class_2960 ICONS = new class_2960("minecraft", "textures/gui/icons.png");
    /**
     * Ids in the mod namespace for textures that registerVanillaHeart creates at runtime from the
     * crops.
     */
    private static final class_2960 VANILLA_CONTAINER_TEX =
            new class_2960("x_x", "health_indicators/container");
    private static final class_2960 VANILLA_FULL_TEX =
            new class_2960("x_x", "health_indicators/full");
    private static final class_2960 VANILLA_HALF_TEX =
            new class_2960("x_x", "health_indicators/half");
    private static final class_2960 VANILLA_ABSORBING_FULL_TEX =
            new class_2960("x_x", "health_indicators/absorbing_full");
    private static final class_2960 VANILLA_ABSORBING_HALF_TEX =
            new class_2960("x_x", "health_indicators/absorbing_half");
    /**
     * Order matters: drawVanillaHearts uses index 0 container, 1 full, 2 half, 3 absorbing full, 4
     * absorbing half.
     */
    private static final class_2960[] VANILLA_TEX = {
            VANILLA_CONTAINER_TEX,
            VANILLA_FULL_TEX,
            VANILLA_HALF_TEX,
            VANILLA_ABSORBING_FULL_TEX,
            VANILLA_ABSORBING_HALF_TEX
    };

    /**
     * Mirrors the enabled state so static render code can check it cheaply; onEnable, onDisable
     * and setEnabledSilently keep it in step.
     */
    private static volatile boolean runtimeEnabled;
    /**
     * Set only after all five crops are registered; invalidateCaches clears it so the next vanilla
     * frame crops again.
     */
    private static volatile boolean vanillaHeartsReady;
    private static volatile boolean cachedSelf;
    private static volatile boolean cachedVanilla;
    /**
     * Defaults match the setting defaults, so values are sensible before the first
     * refreshRenderCache.
     */
    private static volatile boolean cachedStacking = true;
    private static volatile float cachedOffset = 0.92f;
    private static HealthIndicatorsModule instance;
    /**
     * Scratch output of heartUv that is reused across calls, so each result must be read before
     * the next heartUv call overwrites it.
     */
    private static final float[] PACK_UV = new float[4];
    /**
     * Reused each frame and cleared both before and after use, so it does not keep players between
     * frames.
     */
    private static final List<class_1657> VISIBLE_PLAYERS = new ArrayList<>(16);

    private final BooleanSetting vanilla = new BooleanSetting("Vanilla", false);
    private final BooleanSetting stacking = new BooleanSetting("Stacking", true);
    /**
     * Added to the anchor height in pushHeartMatrix and to the raised culling box in
     * shouldDrawAbove.
     */
    private final NumberSetting offset = new NumberSetting("Offset", 0.92, -1.0, 3.0, 2);
    private final BooleanSetting self = new BooleanSetting("Self", false);

    public HealthIndicatorsModule() {
        super("HealthIndicators", Category.PLAYER, KEY_NONE);
        // The static accessor and isRuntimeEnabled read this; the last constructed module wins.
        instance = this;
        collectSettings();
        // Each setting change re-copies all four caches; the call after these four seeds them from
        // the current values.
        vanilla.setChangeCallback(this::refreshRenderCache);
        stacking.setChangeCallback(this::refreshRenderCache);
        offset.setChangeCallback(this::refreshRenderCache);
        self.setChangeCallback(this::refreshRenderCache);
        refreshRenderCache();
    }

    public static HealthIndicatorsModule get() {
        return instance;
    }

    public static boolean isRuntimeEnabled() {
        // Fast path; otherwise it falls back to the instance's own enabled state, for when
        // runtimeEnabled has not been set yet.
        if (runtimeEnabled) {
            return true;
        }
        HealthIndicatorsModule module = instance;
        return module != null && module.isEnabled();
    }

    public static void invalidateCaches() {
        vanillaHeartsReady = false;
    }

    @Override
    public void applyStartupHook() {
        super.applyStartupHook();
        // Re-reads the settings after the base startup hook so the caches match whatever values
        // that hook leaves.
        refreshRenderCache();
    }

    @Override
    protected void onEnable() {
        runtimeEnabled = true;
        refreshRenderCache();
    }

    @Override
    protected void onDisable() {
        runtimeEnabled = false;
    }

    @Override
    public void setEnabledSilently(boolean enabled) {
        super.setEnabledSilently(enabled);
        runtimeEnabled = enabled;
    }

    /**
     * Copies every setting into its static mirror; renderAfterWorld, shouldDrawAbove and
     * pushHeartMatrix read only these mirrors.
     */
    private void refreshRenderCache() {
        cachedSelf = self.getValue();
        cachedVanilla = vanilla.getValue();
        cachedStacking = stacking.getValue();
        cachedOffset = offset.getValueFloat();
    }

    /**
     * Filters first and returns before any render state is touched when nobody qualifies, then
     * draws through one of two paths.
     */
    public static void renderAfterWorld(class_4587 matrices, float tickDelta,
                                        class_4184 camera) {
        if (!isRuntimeEnabled()) {
            return;
        }
        if (matrices == null || camera == null) {
            return;
        }

        class_310 client = class_310.method_1551();
        if (client == null || client.field_1724 == null || client.field_1687 == null) {
            return;
        }

        class_898 dispatcher = client.method_1561();
        class_243 cameraPos = camera.method_19326();
        // The frustum comes from the mixin accessor; a null frustum makes shouldDrawAbove skip
        // culling instead of hiding everyone.
        class_4604 frustum = ((WorldRendererFrustumAccessor) client.field_1769).x_x$getFrustum();

        VISIBLE_PLAYERS.clear();
        for (class_1657 player : client.field_1687.method_18456()) {
            if (shouldDrawAbove(client, dispatcher, player, frustum)) {
                VISIBLE_PLAYERS.add(player);
            }
        }
        if (VISIBLE_PLAYERS.isEmpty()) {
            return;
        }

        class_758.method_23792();
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);

        // The vanilla path is used only when the setting is on and the crops are ready; if
        // cropping fails, this frame uses the pack path and cropping is retried next frame.
        boolean vanilla = cachedVanilla && ensureVanillaHearts(client);
        if (vanilla) {
            // Each player costs up to five draw calls here, one for each texture layer.
            for (class_1657 player : VISIBLE_PLAYERS) {
                renderAbovePlayer(client, dispatcher, player, tickDelta, matrices, cameraPos);
            }
        } else {
            // Every heart samples ICONS, so all players share one buffer and one draw.
            class_287 buffer = beginHearts(ICONS);
            for (class_1657 player : VISIBLE_PLAYERS) {
                emitPackHearts(client, dispatcher, player, tickDelta, matrices, cameraPos, buffer);
            }
            endHearts();
        }

        VISIBLE_PLAYERS.clear();
    }

    private static boolean shouldDrawAbove(class_310 client, class_898 dispatcher,
                                           class_1657 player, class_4604 frustum) {
        if (player == null) return false;
        // The local player is skipped unless Self is on, and even then when the options check on
        // field_1690 returns true.
        if (player == client.field_1724 && (!cachedSelf
                || client.field_1690.method_31044().method_31034())) return false;
        if (player.method_7325() || !player.method_5805()) return false;
        if (player.method_5756(client.field_1724)) return false;

        // Example: when method_21751 is true a player 40 blocks away (squared 1600) is over 1024
        // and is skipped; otherwise the limit is 4096.
        double maxDistSq = player.method_21751() ? SNEAK_DISTANCE_SQ : MAX_DISTANCE_SQ;
        if (dispatcher.method_23168(player) > maxDistSq) return false;

        if (frustum != null) {
            class_238 bb = player.method_5829();
            // One bound is raised by cachedOffset + 0.75 (1.67 with the default 0.92), so a player
            // whose raised box is in view still counts.
            class_238 zone = new class_238(bb.field_1323, bb.field_1322, bb.field_1321, bb.field_1320,
                    bb.field_1325 + cachedOffset + 0.75, bb.field_1324);
            if (!frustum.method_23093(zone)) return false;
        }
        return true;
    }

    private static void renderAbovePlayer(class_310 client, class_898 dispatcher,
                                         class_1657 player, float tickDelta, class_4587 matrices, class_243 cameraPos) {
        // The layout is checked before pushHeartMatrix, so the early return leaves the matrix
        // stack unchanged; the method_22909 call after drawing pairs with the push.
        HeartLayout layout = layoutFor(player);
        if (layout == null) {
            return;
        }

        Matrix4f matrix = pushHeartMatrix(dispatcher, player, tickDelta, matrices, cameraPos);
        drawVanillaHearts(matrix, layout.hp(), layout.absorption(), layout.healthSlots(), layout.absorptionSlots(), cachedStacking);
        matrices.method_22909();
    }

    private static void emitPackHearts(class_310 client, class_898 dispatcher,
                                       class_1657 player, float tickDelta, class_4587 matrices, class_243 cameraPos,
                                       class_287 buffer) {
        HeartLayout layout = layoutFor(player);
        if (layout == null) {
            return;
        }

        Matrix4f matrix = pushHeartMatrix(dispatcher, player, tickDelta, matrices, cameraPos);
        drawPackHearts(client, player, matrix, buffer,
                layout.hp(), layout.absorption(), layout.healthSlots(), layout.absorptionSlots(), cachedStacking);
        matrices.method_22909();
    }

    /**
     * Translating by player minus camera position keeps the coordinates small. The lift is the
     * anchor height plus the offset, and the dispatcher rotation is applied before scaling.
     * Because y is scaled by a negative factor, y grows downward in heart units, so blitOneHeart's
     * negative row y moves later rows upward.
     */
    private static Matrix4f pushHeartMatrix(class_898 dispatcher, class_1657 player,
                                                      float tickDelta, class_4587 matrices, class_243 cameraPos) {
        class_243 pos = player.method_30950(tickDelta);
        matrices.method_22903();
        matrices.method_22904(pos.field_1352 - cameraPos.field_1352, pos.field_1351 - cameraPos.field_1351,
                pos.field_1350 - cameraPos.field_1350);
        matrices.method_46416(0.0f, heartAnchorHeight(player) + cachedOffset, 0.0f);
        matrices.method_22907(dispatcher.method_24197());
        matrices.method_22905(-BASE_SCALE, -BASE_SCALE, BASE_SCALE);
        return matrices.method_23760().method_23761();
    }

    /**
     * Uses the height of the field_18076 pose dimensions unless method_6128 is true or the current
     * pose is field_18077; in those cases it uses method_17682.
     */
    private static float heartAnchorHeight(class_1657 player) {
        if (!player.method_6128() && player.method_18376() != class_4050.field_18077) {
            return player.method_18377(class_4050.field_18076).field_18068;
        }
        return player.method_17682();
    }

    /**
     * hp and absorption are already bounded by twice their slot counts, so the fill helpers never
     * go past the slots.
     */
    private record HeartLayout(float hp, float absorption, int healthSlots, int absorptionSlots) {
    }

    /**
     * Example: maxHp 20 gives 20/2 = 10 health slots; maxHp 2400 gives 1200, capped to 1000, which
     * leaves 0 absorption slots. null means there is nothing to draw, and callers skip the player.
     */
    private static HeartLayout layoutFor(class_1657 player) {
        float maxHp = player.method_6063();
        int healthSlots = maxHp > 0f ? Math.min(MAX_HEART_SLOTS, class_3532.method_15386(maxHp / 2.0f)) : 0;
        float absorptionHp = player.method_6067();
        int absorptionSlots = absorptionHp > 0f
                ? Math.min(MAX_HEART_SLOTS - healthSlots, class_3532.method_15386(absorptionHp / 2.0f))
                : 0;
        int totalSlots = healthSlots + absorptionSlots;
        if (totalSlots <= 0) {
            return null;
        }
        // Passing through method_15363 with bounds 0 and twice the slot count keeps the fill
        // counts inside the slot range.
        float hp = class_3532.method_15363(player.method_6032(), 0f, healthSlots * 2.0f);
        float absorption = class_3532.method_15363(absorptionHp, 0f, absorptionSlots * 2.0f);
        return new HeartLayout(hp, absorption, healthSlots, absorptionSlots);
    }

    /**
     * Containers cover every slot at z 0; the fills are drawn at z -0.01 over them in separate
     * draws. Example: hp 13 with 10 slots gives full hearts 0 to 5 (13*0.5 truncates to 6), a half
     * heart at 6 (13-12 = 1), and empty containers at 7 to 9. Absorption slots start right after
     * the health slots.
     */
    private static void drawVanillaHearts(Matrix4f matrix, float hp, float absorption,
                                         int healthSlots, int absorptionSlots, boolean stacking) {
        int totalSlots = healthSlots + absorptionSlots;
        float x0 = rowOriginX(totalSlots, stacking);

        blitLayer(VANILLA_TEX[0], matrix, 0, totalSlots, stacking, x0, 0f,
                0f, 0f, 1f, 1f);

        int fullHealth = fullHeartCount(hp, healthSlots);
        int halfHealth = halfHeartIndex(hp, healthSlots, fullHealth);
        if (fullHealth > 0) {
            blitLayer(VANILLA_TEX[1], matrix, 0, fullHealth, stacking, x0, -0.01f,
                    0f, 0f, 1f, 1f);
        }
        if (halfHealth >= 0) {
            blitOneLayer(VANILLA_TEX[2], matrix, halfHealth, stacking, x0, -0.01f,
                    0f, 0f, 1f, 1f);
        }

        int fullAbsorb = fullHeartCount(absorption, absorptionSlots);
        int halfAbsorb = halfHeartIndex(absorption, absorptionSlots, fullAbsorb);
        if (fullAbsorb > 0) {
            blitLayer(VANILLA_TEX[3], matrix, healthSlots, healthSlots + fullAbsorb,
                    stacking, x0, -0.01f, 0f, 0f, 1f, 1f);
        }
        if (halfAbsorb >= 0) {
            blitOneLayer(VANILLA_TEX[4], matrix, healthSlots + halfAbsorb, stacking,
                    x0, -0.01f, 0f, 0f, 1f, 1f);
        }
    }

    /**
     * Same layering as drawVanillaHearts, but with UV rectangles on the shared buffer. Health
     * fills use the type from packHeartType; absorption always uses TYPE_ABSORBING. The hardcore
     * flag moves every lookup to the HARDCORE_V row.
     */
    private static void drawPackHearts(class_310 client, class_1657 player,
                                       Matrix4f matrix, class_287 buffer,
                                       float hp, float absorption,
                                       int healthSlots, int absorptionSlots, boolean stacking) {
        boolean hardcore = client.field_1687 != null && client.field_1687.method_28104().method_152();
        int fill = packHeartType(player);
        int totalSlots = healthSlots + absorptionSlots;
        float x0 = rowOriginX(totalSlots, stacking);
        float[] uv = PACK_UV;

        // heartUv runs right before each blit because PACK_UV is overwritten each time.
        heartUv(TYPE_CONTAINER, false, hardcore, uv);
        blitHeartRange(buffer, matrix, 0, totalSlots, stacking, x0, 0f,
                uv[0], uv[1], uv[2], uv[3]);

        int fullHealth = fullHeartCount(hp, healthSlots);
        int halfHealth = halfHeartIndex(hp, healthSlots, fullHealth);
        if (fullHealth > 0) {
            heartUv(fill, false, hardcore, uv);
            blitHeartRange(buffer, matrix, 0, fullHealth, stacking, x0, -0.01f,
                    uv[0], uv[1], uv[2], uv[3]);
        }
        if (halfHealth >= 0) {
            heartUv(fill, true, hardcore, uv);
            blitOneHeart(buffer, matrix, halfHealth, stacking, x0, -0.01f,
                    uv[0], uv[1], uv[2], uv[3]);
        }

        int fullAbsorb = fullHeartCount(absorption, absorptionSlots);
        int halfAbsorb = halfHeartIndex(absorption, absorptionSlots, fullAbsorb);
        if (fullAbsorb > 0) {
            heartUv(TYPE_ABSORBING, false, hardcore, uv);
            blitHeartRange(buffer, matrix, healthSlots, healthSlots + fullAbsorb,
                    stacking, x0, -0.01f, uv[0], uv[1], uv[2], uv[3]);
        }
        if (halfAbsorb >= 0) {
            heartUv(TYPE_ABSORBING, true, hardcore, uv);
            blitOneHeart(buffer, matrix, healthSlots + halfAbsorb, stacking, x0, -0.01f,
                    uv[0], uv[1], uv[2], uv[3]);
        }
    }

    /**
     * The vanilla crops are separate textures, so each layer needs its own begin and draw.
     */
    private static void blitLayer(class_2960 texture, Matrix4f matrix, int start, int end,
                                  boolean stacking, float x0, float z, float u1, float v1, float u2, float v2) {
        class_287 buffer = beginHearts(texture);
        blitHeartRange(buffer, matrix, start, end, stacking, x0, z, u1, v1, u2, v2);
        endHearts();
    }

    private static void blitOneLayer(class_2960 texture, Matrix4f matrix, int index,
                                     boolean stacking, float x0, float z, float u1, float v1, float u2, float v2) {
        class_287 buffer = beginHearts(texture);
        blitOneHeart(buffer, matrix, index, stacking, x0, z, u1, v1, u2, v2);
        endHearts();
    }

    /**
     * Depth testing is on but depth writes are off, so world geometry hides the hearts while
     * overlapping hearts do not hide each other. Culling is off because the negative scale flips
     * quad winding. blitOneHeart writes four vertices per heart, each with position, color and
     * texture coordinates, so the mode and format chosen here must accept that layout.
     */
    private static class_287 beginHearts(class_2960 texture) {
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.enableDepthTest();
        RenderSystem.depthMask(false);
        RenderSystem.disableCull();
        RenderSystem.setShader(class_757::method_34541);
        RenderSystem.setShaderTexture(0, texture);
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        class_287 buffer = class_289.method_1348().method_1349();
        buffer.method_1328(class_293.class_5596.field_27382, class_290.field_20887);
        return buffer;
    }

    /**
     * Draws the buffer, then leaves depth writes and culling on, blend on with the default
     * function, and the depth test off.
     */
    private static void endHearts() {
        class_289.method_1348().method_1350();
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        RenderSystem.depthMask(true);
        RenderSystem.enableCull();
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableDepthTest();
    }

    /**
     * The first match wins: field_5920 before field_5899 before method_32314, so a player with
     * both effects shows TYPE_WITHER.
     */
    private static int packHeartType(class_1657 player) {
        if (player.method_6059(class_1294.field_5920)) {
            return TYPE_WITHER;
        }
        if (player.method_6059(class_1294.field_5899)) {
            return TYPE_POISON;
        }
        if (player.method_32314()) {
            return TYPE_FROZEN;
        }
        return TYPE_NORMAL;
    }

    /**
     * Example: a TYPE_NORMAL half heart, not hardcore, has u = 52+9 = 61 and v = 0, so out is
     * 61/256, 0, 70/256, 9/256; with hardcore the v values become 45/256 and 54/256.
     */
    private static void heartUv(int type, boolean half, boolean hardcore, float[] out) {
        int u = HEART_U[type] + (half ? HEART_PX : 0);
        int v = hardcore ? HARDCORE_V : 0;
        out[0] = u / (float) ICONS_SIZE;
        out[1] = v / (float) ICONS_SIZE;
        out[2] = (u + HEART_PX) / (float) ICONS_SIZE;
        out[3] = (v + HEART_PX) / (float) ICONS_SIZE;
    }

    /**
     * Centers the widest row around x = 0. Example: 10 columns give -(8*9+9)/2 = -40.5. With
     * stacking off, 25 slots give -(8*24+9)/2 = -100.5; with stacking on, the row stays at -40.5
     * and the extra hearts wrap into rows above.
     */
    private static float rowOriginX(int totalSlots, boolean stacking) {
        int columns = stacking ? Math.min(HEARTS_PER_ROW, totalSlots) : totalSlots;
        if (columns <= 0) {
            return 0f;
        }
        return -(HEART_SPACING * (columns - 1) + HEART_SIZE) * 0.5f;
    }

    /**
     * Any hp below 2 gives no full hearts; otherwise the value is truncated, so hp 7 gives 3,
     * never more than the slot count.
     */
    private static int fullHeartCount(float hp, int slots) {
        if (slots <= 0 || hp < 2.0f) {
            return 0;
        }
        return Math.min(slots, (int) (hp * 0.5f));
    }

    /**
     * -1 means no half heart. A half heart appears only when at least 1 point is left after the
     * full hearts, so hp 7 with 3 full gives index 3, while 6.5 leaves 0.5 and gives none.
     */
    private static int halfHeartIndex(float hp, int slots, int fullCount) {
        if (fullCount >= slots) {
            return -1;
        }
        return (hp - fullCount * 2.0f) >= 1.0f ? fullCount : -1;
    }

    private static void blitHeartRange(class_287 buffer, Matrix4f matrix, int start, int end,
                                       boolean stacking, float x0, float z, float u1, float v1, float u2, float v2) {
        for (int i = start; i < end; i++) {
                blitOneHeart(buffer, matrix, i, stacking, x0, z, u1, v1, u2, v2);
        }
    }

    /**
     * Example with stacking: index 23 is column 3, row 2, so x = x0+24 and y = -20. The four
     * corners pair (u1,v1), (u1,v2), (u2,v2) and (u2,v1) with matching positions, so the sprite is
     * not mirrored inside the quad.
     */
    private static void blitOneHeart(class_287 buffer, Matrix4f matrix, int index, boolean stacking,
                                     float x0, float z,
                                     float u1, float v1, float u2, float v2) {
        int column = stacking ? (index % HEARTS_PER_ROW) : index;
        float x = x0 + column * HEART_SPACING;
        float y = stacking ? -((index / HEARTS_PER_ROW) * HEART_ROW_SPACING) : 0f;
        float x2 = x + HEART_SIZE;
        float y2 = y + HEART_SIZE;
        buffer.method_22918(matrix, x, y, z).method_1336(255, 255, 255, 255).method_22913(u1, v1).method_1344();
        buffer.method_22918(matrix, x, y2, z).method_1336(255, 255, 255, 255).method_22913(u1, v2).method_1344();
        buffer.method_22918(matrix, x2, y2, z).method_1336(255, 255, 255, 255).method_22913(u2, v2).method_1344();
        buffer.method_22918(matrix, x2, y, z).method_1336(255, 255, 255, 255).method_22913(u2, v1).method_1344();
    }

    /**
     * Success is cached; a failure or any exception returns false, and the next vanilla frame
     * tries again. The source image is closed in finally, while the crops live on in the
     * registered textures.
     */
    private static boolean ensureVanillaHearts(class_310 client) {
        if (vanillaHeartsReady) {
            return true;
        }
        class_3262 pack = client.method_45573();
        if (pack == null) {
            return false;
        }

        class_1011 icons = null;
        try {
            class_7367<InputStream> supplier = pack.method_14405(class_3264.field_14188, ICONS);
            if (supplier == null) {
                return false;
            }
            try (InputStream in = supplier.get()) {
                icons = class_1011.method_4309(in);
            }

            // The chain stops at the first failed crop. Hearts already registered stay, but the
            // flag stays false, so the next attempt registers them all again.
            boolean loaded = registerVanillaHeart(client, icons, HEART_U[TYPE_CONTAINER],
                    VANILLA_CONTAINER_TEX)
                    && registerVanillaHeart(client, icons, HEART_U[TYPE_NORMAL], VANILLA_FULL_TEX)
                    && registerVanillaHeart(client, icons, HEART_U[TYPE_NORMAL] + HEART_PX,
                    VANILLA_HALF_TEX)
                    && registerVanillaHeart(client, icons, HEART_U[TYPE_ABSORBING],
                    VANILLA_ABSORBING_FULL_TEX)
                    && registerVanillaHeart(client, icons, HEART_U[TYPE_ABSORBING] + HEART_PX,
                    VANILLA_ABSORBING_HALF_TEX);
            vanillaHeartsReady = loaded;
            return loaded;
        } catch (Exception ignored) {
            return false;
        } finally {
            if (icons != null) {
                icons.close();
            }
        }
    }

    private static boolean registerVanillaHeart(class_310 client, class_1011 icons, int srcU,
                                                class_2960 textureId) {
        // Only row 0 is cropped, so the vanilla path has no hardcore, poison, wither or frozen
        // variants.
        class_1011 heart = cropHeart(icons, srcU, 0);
        if (heart == null) {
            return false;
        }
        class_1060 textures = client.method_1531();
        // method_4615 is called on the id before a new class_1043 wrapping the crop is registered
        // under it.
        textures.method_4615(textureId);
        textures.method_4616(textureId, new class_1043(heart));
        return true;
    }

    /**
     * The scale is the width reported by method_4307 divided by 256, at least 1. Example: a
     * 512-wide image gives scale 2, an 18-pixel crop, and for the container a start at x 32. null
     * means the crop would run past the image.
     */
    private static class_1011 cropHeart(class_1011 icons, int srcU, int srcV) {
        int scale = Math.max(1, icons.method_4307() / ICONS_SIZE);
        int size = HEART_PX * scale;
        int x0 = srcU * scale;
        int y0 = srcV * scale;
        if (x0 + size > icons.method_4307() || y0 + size > icons.method_4323()) {
            return null;
        }

        class_1011 heart = new class_1011(size, size, false);
        // Copies the crop pixel by pixel into the new image.
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                heart.method_4305(x, y, icons.method_4315(x0 + x, y0 + y));
            }
        }
        return heart;
    }
}
