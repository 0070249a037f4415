/*
 * Checks contour building on a plain radial field, where the value at a point is its distance from
 * the origin, so each ring's segments should lie on a circle at that ring's level. It also checks
 * that bad levels, bad bounds and a cancel request are refused.
 */
package com.melbezo.ringmap;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.concurrent.CancellationException;
import org.junit.jupiter.api.Test;

class ContoursTest {
    static final double[] LEVELS = {1000, 2000, 3000, 4000, 5000};
    static final Contours.Bounds BOUNDS = new Contours.Bounds(-6000, -6000, 6000, 6000);

    @Test
    void radialFieldGivesEachRingAtItsLevelAndRingSixAtTheBounds() {
        // Math::hypot maps (x, z) to its distance from the origin; the last argument is the cancel
        // check, which never fires here.
        List<Contours.Segment> lines = Contours.build(Math::hypot, BOUNDS, LEVELS, () -> false);
        // Index 0 stays unused, because segments carry rings 1 to 6.
        int[] perRing = new int[7];
        for (Contours.Segment s : lines) {
            perRing[s.ring()]++;
            if (s.ring() < 6) {
                // Both ends of a ring-r segment must lie within half a block of LEVELS[r - 1]; for
                // example, ring 3 lies at distance 3000.
                assertEquals(LEVELS[s.ring() - 1], Math.hypot(s.x1(), s.z1()), 0.5);
                assertEquals(LEVELS[s.ring() - 1], Math.hypot(s.x2(), s.z2()), 0.5);
            }
        }
        for (int r = 1; r <= 5; r++) assertTrue(perRing[r] > 100, "ring " + r);
        // Ring 6 is exactly the four edges of the bounds, appended last: it starts with
        // (-6000,-6000) to (6000,-6000) and closes with (-6000,6000) back to (-6000,-6000).
        assertEquals(4, perRing[6]);
        assertEquals(new Contours.Segment(6, -6000, -6000, 6000, -6000), lines.get(lines.size() - 4));
        assertEquals(new Contours.Segment(6, -6000, 6000, -6000, -6000), lines.get(lines.size() - 1));
    }

    @Test
    void refusesBadLevelsAndBoundsAndStopsWhenCancelled() {
        for (double[] levels : new double[][] {{1, 2, 3, 4}, {0, 2, 3, 4, 5}, {1, 2, 2, 4, 5}})
            assertThrows(IllegalArgumentException.class, () -> Contours.build(Math::hypot, BOUNDS, levels, () -> false));
        assertThrows(IllegalArgumentException.class, () -> new Contours.Bounds(10, 0, -10, 5));
        // This span is refused even though its minimum lies below its maximum.
        assertThrows(IllegalArgumentException.class, () -> new Contours.Bounds(-12001, 0, 12000, 5));
        // A cancel check that is true from the start makes build throw instead of returning.
        assertThrows(CancellationException.class, () -> Contours.build(Math::hypot, BOUNDS, LEVELS, () -> true));
    }
}
