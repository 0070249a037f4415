/*
 * Traces contour lines of a scalar field over a rectangular area with marching triangles. It
 * samples the field on an 8-unit grid and emits one Segment for each crossing of each of five
 * ascending levels, then adds a four-segment outline of the bounds tagged ring 6. build checks the
 * levels and samples the field one grid row at a time into two reused arrays. It splits each cell
 * into two triangles and hands each to triangle, which calls edge to interpolate the crossing
 * points. The returned list cannot be modified, and building stops between rows when the
 * cancellation supplier returns true or the thread is interrupted.
 */
package com.melbezo.ringmap;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.function.BooleanSupplier;

public final class Contours {
    /**
     * Grid spacing in world units; each cell spans at most STEP by STEP.
     */
    public static final int STEP = 8;
    /**
     * Cap on segments; RingData also rejects snapshots and reassembled parts that go above it.
     */
    public static final int MAX_SEGMENTS = 180_000;

    public interface Field {
        double at(double x, double z);
    }

    public record Segment(int ring, float x1, float z1, float x2, float z2) {
        /**
         * build gives levels[0..4] rings 1 to 5 and the bounds outline ring 6; any other ring, or
         * a non-finite coordinate, is rejected.
         */
        public Segment {
            if (ring < 1 || ring > 6 || !Float.isFinite(x1) || !Float.isFinite(z1)
                    || !Float.isFinite(x2) || !Float.isFinite(z2)) {
                throw new IllegalArgumentException("Invalid contour");
            }
        }
    }

    public record Bounds(double minX, double minZ, double maxX, double maxZ) {
        public Bounds {
            // If any one of the four values is NaN or infinite, their sum is non-finite, so a
            // single check covers all four. Spans are capped at 24,000, which keeps the grid at
            // STEP to at most 3,000 cells per side.
            if (!Double.isFinite(minX + minZ + maxX + maxZ) || minX >= maxX || minZ >= maxZ
                    || maxX - minX > 24_000 || maxZ - minZ > 24_000
                    || Math.max(Math.abs(minX), Math.abs(maxX)) > 30_000_000
                    || Math.max(Math.abs(minZ), Math.abs(maxZ)) > 30_000_000) {
                throw new IllegalArgumentException("Unsupported map bounds");
            }
        }

        public boolean contains(double x, double z) {
            return x >= minX && x <= maxX && z >= minZ && z <= maxZ;
        }
    }

    public static List<Segment> build(Field f, Bounds b, double[] levels, BooleanSupplier cancelled) {
        if (levels.length != 5) throw new IllegalArgumentException();
        for (int i = 0; i < 5; i++) {
            if (!Double.isFinite(levels[i]) || levels[i] <= 0 || i > 0 && levels[i] <= levels[i - 1]) {
                throw new IllegalArgumentException();
            }
        }
        // Cell counts round up, so a 100-wide area gives nx = 13, and the last sample column, at
        // minX + 104, is clamped to maxX.
        int nx = (int) Math.ceil((b.maxX - b.minX) / STEP);
        int nz = (int) Math.ceil((b.maxZ - b.minZ) / STEP);
        // Only two rows of samples are held, prev at za and next at zb, and they are swapped after
        // each row so each field value is computed once.
        double[] prev = new double[nx + 1];
        double[] next = new double[nx + 1];
        for (int x = 0; x <= nx; x++) {
            prev[x] = finite(f.at(Math.min(b.maxX, b.minX + x * STEP), b.minZ));
        }
        List<Segment> out = new ArrayList<>();
        for (int z = 0; z < nz; z++) {
            // Checked once per row, so cancellation takes effect within one row of cells.
            if (cancelled.getAsBoolean() || Thread.currentThread().isInterrupted()) {
                throw new CancellationException();
            }
            double za = b.minZ + z * STEP;
            double zb = Math.min(b.maxZ, za + STEP);
            for (int x = 0; x <= nx; x++) next[x] = finite(f.at(Math.min(b.maxX, b.minX + x * STEP), zb));
            for (int x = 0; x < nx; x++) {
                double xa = b.minX + x * STEP;
                double xb = Math.min(b.maxX, xa + STEP);
                // A cell can contain a level only when the level lies between its lowest and
                // highest corner values, so every other level skips both triangles.
                double lo = Math.min(Math.min(prev[x], prev[x + 1]), Math.min(next[x], next[x + 1]));
                double hi = Math.max(Math.max(prev[x], prev[x + 1]), Math.max(next[x], next[x + 1]));
                for (int r = 0; r < 5; r++) {
                    if (levels[r] < lo || levels[r] > hi) continue;
                    // Each grid cell is split into two triangles along its diagonal
                    triangle(out, r + 1, levels[r], xa, za, prev[x], xb, za, prev[x + 1], xb, zb, next[x + 1]);
                    triangle(out, r + 1, levels[r], xa, za, prev[x], xb, zb, next[x + 1], xa, zb, next[x]);
                }
            }
            double[] swap = prev;
            prev = next;
            next = swap;
            // The limit leaves room for the four outline segments, so the final list stays within
            // MAX_SEGMENTS. It is checked after each whole row.
            if (out.size() > MAX_SEGMENTS - 4) throw new IllegalArgumentException("Contour limit exceeded");
        }
        // Ring 6 outlines the map bounds
        out.add(new Segment(6, (float) b.minX, (float) b.minZ, (float) b.maxX, (float) b.minZ));
        out.add(new Segment(6, (float) b.maxX, (float) b.minZ, (float) b.maxX, (float) b.maxZ));
        out.add(new Segment(6, (float) b.maxX, (float) b.maxZ, (float) b.minX, (float) b.maxZ));
        out.add(new Segment(6, (float) b.minX, (float) b.maxZ, (float) b.minX, (float) b.minZ));
        return List.copyOf(out);
    }

    private static double finite(double value) {
        if (!Double.isFinite(value)) throw new IllegalArgumentException("Nonfinite field");
        return value;
    }

    private static void triangle(List<Segment> out, int ring, double level, double ax, double az,
                                 double av, double bx, double bz, double bv, double cx, double cz, double cv) {
        double[] p = new double[4];
        int n = 0;
        n = edge(p,n,level,ax,az,av,bx,bz,bv);
        n = edge(p,n,level,bx,bz,bv,cx,cz,cv);
        n = edge(p,n,level,cx,cz,cv,ax,az,av);
        // Two crossings give four coordinates. Segments of near-zero length, as when the level
        // passes exactly through a vertex, are dropped.
        if (n == 4 && Math.hypot(p[0] - p[2], p[1] - p[3]) > 1.0E-5) {
            out.add(new Segment(ring, (float) p[0], (float) p[1], (float) p[2], (float) p[3]));
        }
    }

    private static int edge(double[] p, int n, double v, double ax, double az, double av,
                            double bx, double bz, double bv) {
        // Both ends on the same side of the level means no crossing, and a vertex equal to the
        // level counts as above it. When the sides differ, av and bv differ, so the division below
        // never divides by zero.
        if (av < v == bv < v) return n;
        if (n >= 4) throw new IllegalStateException();
        // Example: av = 2, bv = 6, v = 3 gives t = 0.25, a point a quarter of the way from a to b.
        double t = (v - av) / (bv - av);
        p[n++] = ax + (bx - ax) * t;
        p[n++] = az + (bz - az) * t;
        return n;
    }

    public static double screenOffset(double world, double camera, double scale) {
        // Example: world 120, camera 100, scale 2 gives 40.
        return (world - camera) * scale;
    }

    private Contours() {}
}
