/*
 * Checks that ring metadata is built from the four example config texts (common TOML, ore-ring
 * JSON, dungeon-ring JSON and world-border JSON5). The border gives the bounds; the others give
 * each ring's new ores, structure count and monster-room flag.
 */
package com.melbezo.ringmap;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import org.junit.jupiter.api.Test;

class RingServerTest {
    /**
     * Reads from example/config relative to the working directory.
     */
    static String config(String name) throws Exception { return Files.readString(Path.of("example/config", name)); }

    @Test
    void metadataPlacesOresStructuresAndRoomsByRing() throws Exception {
        String border = config("worldborder.json5");
        RingData.Meta meta = RingServer.metadata(config("steamsteelradial-common.toml"),
            config("steamsteel-ore-rings.json"), config("steamsteel-dungeon-rings.json"), border);
        assertEquals(new Contours.Bounds(-6000, -6000, 6000, 6000), meta.bounds());
        List<RingData.Info> r = meta.rings();
        // Rings are indexed from 0, so get(0) is ring 1, which adds no ores.
        assertEquals(List.of(), r.get(0).added());
        assertEquals(List.of(new RingData.Ore("tin_ore", -16, 64)), r.get(1).added());
        // Null heights mean the ore has no Y range of its own; HoverPanelTest shows this as native
        // heights.
        assertEquals(List.of(new RingData.Ore("cobalt_ore", null, null), new RingData.Ore("brass_vein", -48, 16)), r.get(2).added());
        assertEquals(List.of(0, 2, 3, 2, 2, 0), r.stream().map(RingData.Info::structures).toList());
        assertEquals(List.of(false, false, true, true, true, true), r.stream().map(RingData.Info::monsterRooms).toList());
        // With the custom overworld border switched off, metadata throws, here even with an empty
        // common config.
        String disabled = border.replace("\"enableCustomOverworldBorder\": true", "\"enableCustomOverworldBorder\": false");
        assertThrows(IllegalArgumentException.class, () -> RingServer.metadata("", config("steamsteel-ore-rings.json"),
            config("steamsteel-dungeon-rings.json"), disabled));
    }
}
