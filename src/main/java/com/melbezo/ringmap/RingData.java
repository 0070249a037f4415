/*
 * Holds the records that make up a contour snapshot and rebuilds a snapshot from numbered parts
 * that arrive separately. Assembly keeps state for one snapshot id at a time. Part 0 of a new id
 * resets that state and parses the JSON header into Meta, and each later part fills its slot. Once
 * every slot is filled, accept returns a Snapshot and clears the state.
 */
package com.melbezo.ringmap;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class RingData {
    public static final Gson JSON = new Gson();

    public record Ore(String id, Integer minY, Integer maxY) {}
    public record Info(List<Ore> added, int structures, boolean monsterRooms) {
        public Info {
            added = List.copyOf(added);
            if (added.size() > 64 || structures < 0 || structures > 10_000) throw new IllegalArgumentException();
        }
    }
    public record Meta(Contours.Bounds bounds, List<Info> rings) {
        public Meta {
            rings = List.copyOf(rings);
            // Exactly six ring entries are required, and bounds must be present.
            if (bounds == null || rings.size() != 6) throw new IllegalArgumentException();
        }
    }
    public record Snapshot(UUID id, Meta meta, List<Contours.Segment> segments) {
        public Snapshot { segments = List.copyOf(segments); if (segments.size() > Contours.MAX_SEGMENTS) throw new IllegalArgumentException(); }
    }

    public static final class Assembly {
        private UUID id; private int count; private List<Contours.Segment>[] parts; private Meta meta; private int size;

        @SuppressWarnings("unchecked")
        public Snapshot accept(UUID incoming, int part, int total, String header,
                               List<Contours.Segment> data) {
            if (total < 1 || total > 180 || part < 0 || part >= total || data.size() > 1024) {
                throw new IllegalArgumentException("Invalid part");
            }
            // A part for a different id starts a new assembly only if it is part 0. Any other part
            // is dropped with null, so parts that arrive before part 0 are lost.
            if (!incoming.equals(id)) {
                if (part != 0) return null;
                clear();
                id = incoming; count = total; parts = new List[total];
                meta = JSON.fromJson(header, Meta.class);
                if (meta == null) throw new IllegalArgumentException("Missing metadata");
            }
            if (count != total) throw new IllegalArgumentException("Part count changed");
            // A repeated part is ignored and does not count twice toward size.
            if (parts[part] != null) return null;
            parts[part] = List.copyOf(data);
            size += data.size();
            // size is a running total across parts, so the limit trips on the part that pushes it
            // over, before all parts have arrived.
            if (size > Contours.MAX_SEGMENTS) throw new IllegalArgumentException("Too many segments");
            // Returns null while any slot is still empty.
            for (List<Contours.Segment> p : parts) if (p == null) return null;
            List<Contours.Segment> joined = new ArrayList<>(size);
            for (List<Contours.Segment> p : parts) joined.addAll(p);
            Snapshot result = new Snapshot(id, meta, joined);
            clear();
            return result;
        }

        public void clear() { id = null; parts = null; meta = null; size = 0; count = 0; }
    }

    private RingData() {}
}
