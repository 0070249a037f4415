/*
 * Starts the server and logs a player in. It checks that the snapshot arrived in several payloads
 * and that the client's snapshot equals both the sent segments and metadata rebuilt from the
 * copied config. Logging out clears the snapshot. Also provides host and sentSegments to the other
 * client tests.
 */
package com.melbezo.ringmap.client;

import static org.junit.jupiter.api.Assertions.*;

import com.melbezo.ringmap.RingNetwork;
import com.melbezo.ringmap.RingServer;
import example.Host;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Server start and delivery at login, as the example host joins them; client logout clears. */
class StartAndLoginTest {
    @TempDir Path game;

    /** A game folder holding a copy of the example's config. */
    static Host host(Path game) throws Exception {
        // The config folder must exist before files are copied into it.
        Files.createDirectories(game.resolve("config"));
        // Try-with-resources closes the directory listing; Files.copy throws if a target already
        // exists, so each game folder must start empty, as each @TempDir does.
        try (var files = Files.list(Path.of("example/config"))) {
            for (Path f : files.toList()) Files.copy(f, game.resolve("config").resolve(f.getFileName()));
        }
        return new Host(game);
    }

    static List<Object> sentSegments(ServerPlayer player) {
        // Keeps only Part payloads and flattens their segments in arrival order, typed as Object
        // so the list compares with the snapshot's segments.
        return player.connection.received.stream().filter(p -> p instanceof RingNetwork.Part)
            .flatMap(p -> ((RingNetwork.Part) p).lines().stream()).map(s -> (Object) s).toList();
    }

    @Test
    void startAndLoginDeliverTheSnapshot() throws Exception {
        Host host = host(game);
        host.startServer(1234);
        ServerPlayer player = host.login();
        // More than one payload means the snapshot was split into parts.
        assertTrue(player.connection.received.size() > 1, "sent in parts");
        assertEquals(sentSegments(player), List.copyOf(RingClient.snapshot.segments()));
        Path config = game.resolve("config");
        // Rebuilds the metadata from the game folder's copies, which the server read.
        assertEquals(RingServer.metadata(Files.readString(config.resolve("steamsteelradial-common.toml")),
            Files.readString(config.resolve("steamsteel-ore-rings.json")), Files.readString(config.resolve("steamsteel-dungeon-rings.json")),
            Files.readString(config.resolve("worldborder.json5"))), RingClient.snapshot.meta());
        host.logout();
        // Logout sets the static snapshot back to null.
        assertNull(RingClient.snapshot);
    }
}
