// Stand-in for Steamsteel Radial's RingAccess (another mod, not to be had): six rings around the world origin.
package com.melbezo.radial;

public final class RingAccess {
    /** Outer distance of ring r (1..5). */
    public static double boundary(int r) {
        return 1000.0D * r;
    }

    /** Distance from the origin, bent by a gentle wave whose phase comes from the seed. */
    public static double distance(double x, double z, long seed) {
        double phase = Math.floorMod(seed, 6283L) / 1000.0D;
        return Math.hypot(x, z) * (1.0D + 0.03D * Math.sin(3.0D * Math.atan2(z, x) + phase));
    }

    public static int tierAt(double x, double z, long seed) {
        double d = distance(x, z, seed);
        int tier = 1;
        for (int r = 1; r <= 5; r++) if (d >= boundary(r)) tier++;
        return tier;
    }

    /** Signed distance from the east-west line through the origin, negative to the north (-Z). */
    public static double hemisphereDistance(double x, double z, long seed) {
        return z;
    }

    private RingAccess() {}
}
