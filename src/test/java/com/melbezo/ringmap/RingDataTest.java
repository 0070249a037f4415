/*
 * Tests how a snapshot is rebuilt from numbered parts. Part 0 carries the metadata as JSON and the
 * later parts carry only segments. A snapshot is returned only once every index of an id has
 * arrived.
 */
package com.melbezo.ringmap;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Collections;
import java.util.List;
import java.util.UUID;
import org.junit.jupiter.api.Test;

class RingDataTest {
    /**
     * Six identical ring entries, each adding tin_ore between Y -16 and 64, with 2 structures and
     * monster rooms on.
     */
    static final RingData.Meta META = new RingData.Meta(ContoursTest.BOUNDS,
        Collections.nCopies(6, new RingData.Info(List.of(new RingData.Ore("tin_ore", -16, 64)), 2, true)));

    /**
     * One segment tagged with its ring, so the order of the parts can be read back from the
     * result.
     */
    static List<Contours.Segment> line(int ring) { return List.of(new Contours.Segment(ring, 0, 0, ring, ring)); }

    @Test
    void joinsPartsInIndexOrderUnderPartZerosMetadata() {
        RingData.Assembly a = new RingData.Assembly();
        UUID id = UUID.randomUUID();
        // A part of an unknown id that arrives before its part 0 gives null and is not kept.
        assertNull(a.accept(UUID.randomUUID(), 1, 2, "", line(5)), "a new id's part before its part 0 is dropped");
        assertNull(a.accept(id, 0, 3, RingData.JSON.toJson(META), line(1)));
        assertNull(a.accept(id, 2, 3, "", line(3)));
        assertNull(a.accept(id, 2, 3, "", line(4)), "a duplicate part is ignored");
        // The last missing index completes the three parts; segments come back in index order 0,
        // 1, 2, not in arrival order.
        RingData.Snapshot s = a.accept(id, 1, 3, "", line(2));
        assertEquals(META, s.meta());
        assertEquals(id, s.id());
        assertEquals(List.of(line(1).get(0), line(2).get(0), line(3).get(0)), s.segments());
    }

    @Test
    void emptyMetadataOrAChangedPartCountThrows() {
        RingData.Assembly a = new RingData.Assembly();
        // Part 0 with empty metadata throws.
        assertThrows(IllegalArgumentException.class, () -> a.accept(UUID.randomUUID(), 0, 2, "", line(1)));
        UUID id = UUID.randomUUID();
        a.accept(id, 0, 3, RingData.JSON.toJson(META), line(1));
        // Changing the part count of a known id from 3 to 4 throws.
        assertThrows(IllegalArgumentException.class, () -> a.accept(id, 1, 4, "", line(2)));
    }
}
