/*
 * Draws the contour overlay in a host frame and counts the recorded vertices. One on-screen
 * segment becomes one four-vertex quad in its ring's colour at a fixed alpha. Another dimension
 * and the off switch draw nothing. openMap is shared by the other client tests.
 */
package com.melbezo.ringmap.client;

import static org.junit.jupiter.api.Assertions.*;

import com.melbezo.ringmap.Contours;
import com.melbezo.ringmap.RingData;
import example.Host;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The contour overlay on the world map, as the example host joins it. */
class OverlayTest {
    @TempDir Path game;

    /** A client logged in to a started server, with the world map open. */
    static Host openMap(Path game) throws Exception {
        Host host = StartAndLoginTest.host(game);
        host.startServer(1234);
        host.login();
        host.tick();
        host.tick();
        host.openMap();
        return host;
    }

    @Test
    void overlayDrawsOneQuadPerOnScreenSegmentInItsRingsColour() throws Exception {
        Host host = openMap(game);
        // Keeps the delivered metadata but swaps in two segments: the ring-2 one near the origin
        // is on screen, while the ring-3 one at (5000, 5000) is not at scale 1.0.
        RingClient.snapshot = new RingData.Snapshot(UUID.randomUUID(), RingClient.snapshot.meta(),
            List.of(new Contours.Segment(2, 0, 0, 40, 0), new Contours.Segment(3, 5000, 5000, 5040, 5000)));
        var drawn = host.frame(Host.OVERWORLD, 0, 0, 1.0).buffers().drawn;
        assertEquals(4, drawn.size(), "one quad, from a renderer added once");
        // Alpha 0x99 over the RGB of ring 2, which is COLORS[1].
        for (var v : drawn) assertEquals(0x99000000 | RingClient.COLORS[1] & 0xFFFFFF, v.color);
        var nether = new ResourceKey<>(ResourceLocation.fromNamespaceAndPath("minecraft", "the_nether"));
        assertTrue(host.frame(nether, 0, 0, 1.0).buffers().drawn.isEmpty());
        // enabled is static, so this test leaves the overlay switched off.
        RingClient.enabled = false;
        assertTrue(host.frame(Host.OVERWORLD, 0, 0, 1.0).buffers().drawn.isEmpty());
    }
}
