/*
 * Hovers the overworld map at two points and reads the text and fills that the host recorded. The
 * plain panel shows the ring and a Shift hint; the Shift panel lists the ring's new ores,
 * structures, monster rooms and climate.
 */
package com.melbezo.ringmap.client;

import static org.junit.jupiter.api.Assertions.*;

import example.Host;
import java.nio.file.Path;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The hover panel, as the example host joins it. */
class HoverPanelTest {
    @TempDir Path game;

    @Test
    void hoverShowsTheServersRingAndClimateAndWithShiftWhatTheRingHolds() throws Exception {
        Host host = OverlayTest.openMap(game);
        // (1500, -1500) lies about 2121 blocks out, between levels 2000 and 3000, so it is ring
        // III; its negative Z makes it north.
        Host.Frame f = host.frame(Host.OVERWORLD, 1500, -1500, 0.25);
        assertEquals(List.of("Ring III", "Hold Shift for ring details"), f.panel().text);
        // Entry [4] of a fill is its colour, and ring III's colour is at index 2.
        assertEquals(RingClient.COLORS[2], f.panel().fills.get(1)[4]);
        assertEquals(List.of("Ring III", "New ores in this ring:", "- ringmap.ore.cobalt_ore (native heights)",
            "- ringmap.ore.brass_vein (Y -48 to 16)", "Dungeon structures: 3", "Monster rooms: ON", "Climate: cold (north)"),
            f.shiftPanel().text.subList(0, 7));
        Thread.sleep(300);
        // Positive Z (1800) lies south, so this point reads warm.
        assertTrue(host.frame(Host.OVERWORLD, -2500, 1800, 0.25).shiftPanel().text.contains("Climate: warm (south)"));
    }
}
