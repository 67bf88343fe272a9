/*
 * Pins down the value rules of NumberSetting and ModeSetting with no game running. These are
 * clamping at min and max, reading a value back as an int, cyclic stepping of modes, ignoring
 * unknown modes, replacing the mode list, and when the change callback fires.
 */
package zenvera.x_x.module.setting;

import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.jupiter.api.Assertions.assertEquals;

class SettingRulesTest {

    @Test
    void numberSettingClampsPastTheEnds() {
        NumberSetting offset = new NumberSetting("Offset", 0.92, -1.0, 3.0, 2);
        // A scroll past max, or a slider dragged past min, stores the end itself.
        offset.setValue(offset.getMax() + offset.getStep());
        // One step past max, 3.0 plus the step, is stored as 3.0.
        assertEquals(3.0, offset.getValue());
        offset.setValue(-7);
        assertEquals(-1.0, offset.getValue());
        // Created with 0 as its last argument; 2.6 set here reads back through getValueInt as 3.
        NumberSetting size = new NumberSetting("Size", 1.0, 1.0, 5.0, 0);
        size.setValue(2.6);
        assertEquals(3, size.getValueInt());
    }

    @Test
    void modeSettingWrapsAtBothEndsAndKeepsItsModeOnAnUnlistedOne() {
        ModeSetting mode = new ModeSetting("Display", "Left", "Right", "Both");
        assertEquals("Left", mode.getMode());
        // previous from the first mode wraps to the last (Left to Both), and next from the last
        // wraps back to Left.
        mode.previous();
        assertEquals("Both", mode.getMode());
        mode.next();
        assertEquals("Left", mode.getMode());
        // An unlisted mode is ignored without an exception, so Left stays.
        mode.setMode("Nowhere");
        assertEquals("Left", mode.getMode());
        // A list that drops the current mode falls back to its first mode; one that keeps it keeps it.
        mode.setMode("Right");
        mode.setModes(List.of("Both", "Right"));
        assertEquals("Right", mode.getMode());
        mode.setModes(List.of("Both", "Up"));
        assertEquals("Both", mode.getMode());
    }

    @Test
    void changeCallbackFiresOncePerRealChange() {
        AtomicInteger calls = new AtomicInteger();
        NumberSetting speed = new NumberSetting("Speed", 100, 10, 200, 0);
        speed.setChangeCallback(calls::incrementAndGet);
        speed.setValue(150);
        // The second identical set makes no call, so the count stays at 1.
        speed.setValue(150);
        assertEquals(1, calls.get());
        // A value clamped to the one already stored is no change either.
        speed.setValue(200);
        // 500 clamps to 200, already stored, so no call: 150 then 200 give the count of 2.
        speed.setValue(500);
        assertEquals(2, calls.get());
        assertEquals(200, speed.getValue());
    }
}
