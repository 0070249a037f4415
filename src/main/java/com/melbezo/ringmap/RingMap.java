/*
 * Mod entry point: registers the network payload handlers on the mod event bus and logs a startup
 * line.
 */
package com.melbezo.ringmap;

import com.mojang.logging.LogUtils;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;

@Mod(RingMap.ID)
public final class RingMap {
    public static final String ID = "steamsteel_ringmap";

    public RingMap(IEventBus bus) {
        bus.addListener(RingNetwork::register);
        LogUtils.getLogger().info("STEAMSTEEL_RING_MAP_R1: native Xaero elements; server-authored RingAccess contours; read-only world data");
    }
}
