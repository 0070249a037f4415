// Stand-in for Minecraft's ServerPlayer: the server it plays on and its connection to its client.
package net.minecraft.server.level;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import java.util.ArrayList;
import java.util.List;

public class ServerPlayer extends Player {
    public final MinecraftServer server;
    public final Connection connection = new Connection();

    public ServerPlayer(MinecraftServer server) { this.server = server; }

    public static final class Connection {
        /** The payloads sent to this player's client, as the server sent them. */
        public final List<CustomPacketPayload> received = new ArrayList<>();

        public boolean hasChannel(CustomPacketPayload.Type<?> type) { return PayloadRegistrar.PAYLOADS.containsKey(type); }
    }
}
