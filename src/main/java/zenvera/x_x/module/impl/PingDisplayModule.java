/*
 * Shows the local player's own latency as HUD text, read from that player's entry in the handler
 * returned by mc.method_1562(), with an optional "ms" suffix. With ping colour on, the colour
 * comes from PingDisplayUtil's tier for that ping, and the plain colour setting is hidden.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.module.setting.BooleanSetting;
import zenvera.x_x.util.PingDisplayUtil;

import net.minecraft.class_124;
import net.minecraft.class_640;

public final class PingDisplayModule extends TextHudModule {
    private static PingDisplayModule instance;

    private final BooleanSetting ms = new BooleanSetting("MS", true);
    private final BooleanSetting pingColour = new BooleanSetting("Ping Colour", false);

    public PingDisplayModule() {
        super("PingDisplay", 6, 54);
        instance = this;
        addSetting(ms);
        addSetting(pingColour);
        setColorVisibility(() -> !pingColour.getValue());
    }

    public static PingDisplayModule get() {
        return instance;
    }

    @Override
    protected String getDisplayText() {
        int ping = currentPing();
        return ms.getValue() ? ping + "ms" : Integer.toString(ping);
    }

    @Override
    protected int getDisplayColor() {
        if (!pingColour.getValue()) return super.getDisplayColor();
        class_124 formatting = PingDisplayUtil.getPingColor(currentPing());
        Integer rgb = formatting.method_532();
        // The formatting's colour value can be null; then the plain colour setting is used.
        if (rgb == null) return super.getDisplayColor();
        // Adds full alpha to the 24-bit colour, e.g. 0x55FF55 becomes 0xFF55FF55.
        return 0xff000000 | rgb;
    }

    private int currentPing() {
        if (mc.field_1724 == null || mc.method_1562() == null) return 0;
        class_640 entry = mc.method_1562().method_2871(mc.field_1724.method_5667());
        // No player, handler or entry shows 0, and a negative reported latency is shown as 0.
        return entry == null ? 0 : Math.max(0, entry.method_2959());
    }
}
