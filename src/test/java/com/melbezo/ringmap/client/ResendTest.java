/*
 * Runs /ringmap resend through the host's dispatcher before the server starts, after two logins,
 * at too low a level and after the server stops, checking each reply and what each player
 * receives.
 */
package com.melbezo.ringmap.client;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import example.Host;
import java.nio.file.Path;
import java.util.List;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** /ringmap resend and server stop, as the example host joins them. */
class ResendTest {
    @TempDir Path game;

    @Test
    void resendWaitsForContoursReachesEveryPlayerAndNeedsLevelTwo() throws Exception {
        Host host = StartAndLoginTest.host(game);
        // With no server running, at level 2, the command returns 0.
        assertEquals(0, host.commands.execute("ringmap resend", new CommandSourceStack(null, 2)));
        host.startServer(1234);
        ServerPlayer first = host.login(), second = host.login();
        // Clears what login delivered, so the checks below see only what resend sent.
        first.connection.received.clear();
        second.connection.received.clear();
        assertEquals(List.of("Ring Map: current contours sent."), host.command("ringmap resend", 2));
        assertFalse(StartAndLoginTest.sentSegments(first).isEmpty());
        // Both players receive the same segments in the same order.
        assertEquals(StartAndLoginTest.sentSegments(first), StartAndLoginTest.sentSegments(second));
        // Level 0 fails the node's requirement, so the dispatcher finds no node and throws.
        assertThrows(CommandSyntaxException.class, () -> host.commands.execute("ringmap resend", new CommandSourceStack(host.server, 0)));
        // Stopping the server makes the contours not ready again.
        host.gameBus.post(new ServerStoppingEvent());
        assertEquals(List.of("error: Ring Map: contours are not ready."), host.command("ringmap resend", 2));
    }
}
