// Stand-in for NeoForge's PacketDistributor: does what a connection does. It encodes the payload with its
// registered codec, decodes it on the other side and hands it to the handler registered for that direction.
package net.neoforged.neoforge.network;

import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import java.util.concurrent.Executor;

public final class PacketDistributor {
    /** To the player's client; the client's work runs at once on the host's client thread. */
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        player.connection.received.add(payload);
        // Here the client handler runs at once on this thread. NeoForge sends over the connection,
        // and the client handles it later.
        deliver(payload, true, player, Runnable::run);
    }

    /** From the client to the server it is connected to; the work waits in the server's queue. */
    public static void sendToServer(CustomPacketPayload payload) {
        ServerPlayer player = Minecraft.getInstance().getConnection().player;
        deliver(payload, false, player, player.server::execute);
    }

    @SuppressWarnings("unchecked")
    private static <T> void deliver(CustomPacketPayload payload, boolean toClient, Player player, Executor work) {
        var entry = (PayloadRegistrar.Entry<T>) PayloadRegistrar.PAYLOADS.get(payload.type());
        if (entry == null || entry.toClient() != toClient) throw new IllegalStateException("No channel for " + payload.type().id());
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf();
        entry.codec().encode(buffer, (T) payload);
        T received = entry.codec().decode(buffer);
        entry.handler().handle(received, new IPayloadContext() {
            @Override public Player player() { return player; }
            @Override public void enqueueWork(Runnable r) { work.execute(r); }
        });
    }

    private PacketDistributor() {}
}
