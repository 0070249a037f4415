// Stand-in for the client's connection to a server. In this one-process host it knows the server's player it speaks for.
package net.minecraft.client.multiplayer;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class ClientPacketListener {
    public final ServerPlayer player;

    public ClientPacketListener(ServerPlayer player) { this.player = player; }

    public boolean hasChannel(CustomPacketPayload.Type<?> type) { return PayloadRegistrar.PAYLOADS.containsKey(type); }
}
