/*
 * Declares three custom packets and their codecs: Query goes from client to server, and Answer and
 * Part go from server to client. Each handler defers its work to the main game thread. A Query is
 * passed to RingServer.query along with the sending player. Answer and Part are passed to the
 * replaceable parts and answers consumers, which do nothing until they are assigned.
 */
package com.melbezo.ringmap;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class RingNetwork {
    private static <T extends CustomPacketPayload> CustomPacketPayload.Type<T> type(String name) {
        return new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath(RingMap.ID, name));
    }

    /**
     * Static hooks run on the main thread for each received packet. Assigning one replaces the
     * previous handler, and the default drops the packet.
     */
    public static Consumer<Part> parts = p -> {};
    public static Consumer<Answer> answers = p -> {};

    public static void register(RegisterPayloadHandlersEvent event) {
        // The channel is version "1" and marked optional, so a peer that lacks these payloads is
        // not refused.
        PayloadRegistrar r = event.registrar("1").optional();
        r.playToClient(Part.TYPE, Part.CODEC, (p, c) -> c.enqueueWork(() -> parts.accept(p)));
        r.playToClient(Answer.TYPE, Answer.CODEC, (p, c) -> c.enqueueWork(() -> answers.accept(p)));
        r.playToServer(Query.TYPE, Query.CODEC, (p, c) -> c.enqueueWork(() -> {
            // The pattern match supplies the ServerPlayer type that RingServer.query takes; a
            // sender of any other type is ignored.
            if (c.player() instanceof ServerPlayer player) RingServer.query(player, p);
        }));
    }

    public record Query(UUID id, int x, int z) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<Query> TYPE = RingNetwork.type("query");
        public static final StreamCodec<RegistryFriendlyByteBuf, Query> CODEC = StreamCodec.of(
                (b, p) -> { b.writeUUID(p.id); b.writeInt(p.x); b.writeInt(p.z); },
                b -> new Query(b.readUUID(), b.readInt(), b.readInt()));

        @Override public Type<Query> type() { return TYPE; }
    }

    public record Answer(UUID id, int x, int z, int ring, int climate) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<Answer> TYPE = RingNetwork.type("answer");
        public static final StreamCodec<RegistryFriendlyByteBuf, Answer> CODEC = StreamCodec.of(
                (b, p) -> { b.writeUUID(p.id); b.writeInt(p.x); b.writeInt(p.z); b.writeByte(p.ring); b.writeByte(p.climate); },
                b -> new Answer(b.readUUID(), b.readInt(), b.readInt(), b.readUnsignedByte(), b.readByte()));

        @Override public Type<Answer> type() { return TYPE; }
    }

    public record Part(UUID id, int index, int count, String header, List<Contours.Segment> lines)
            implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<Part> TYPE = RingNetwork.type("contours");
        public static final StreamCodec<RegistryFriendlyByteBuf, Part> CODEC =
                StreamCodec.of(Part::write, Part::read);

        static void write(RegistryFriendlyByteBuf b, Part p) {
            b.writeUUID(p.id); b.writeVarInt(p.index); b.writeVarInt(p.count);
            // The header is limited to 16,384 characters. Each segment takes 17 bytes: one ring
            // byte and four floats.
            b.writeUtf(p.header, 16_384); b.writeVarInt(p.lines.size());
            for (Contours.Segment s : p.lines) {
                b.writeByte(s.ring()); b.writeFloat(s.x1()); b.writeFloat(s.z1());
                b.writeFloat(s.x2()); b.writeFloat(s.z2());
            }
        }

        static Part read(RegistryFriendlyByteBuf b) {
            UUID id = b.readUUID(); int index = b.readVarInt(); int count = b.readVarInt();
            String header = b.readUtf(16_384); int n = b.readVarInt();
            // Counts are checked before the list is allocated, so an oversized n never sizes it.
            // The limits match the ones in RingData.Assembly.accept.
            if (count < 1 || count > 180 || index < 0 || index >= count || n < 0 || n > 1024) {
                throw new IllegalArgumentException("Oversized ring map part");
            }
            List<Contours.Segment> lines = new ArrayList<>(n);
            // The Segment constructor rejects a ring outside 1 to 6 or a non-finite coordinate, so
            // such a packet fails while it is being decoded.
            for (int i = 0; i < n; i++) lines.add(new Contours.Segment(
                    b.readUnsignedByte(), b.readFloat(), b.readFloat(), b.readFloat(), b.readFloat()));
            return new Part(id, index, count, header, List.copyOf(lines));
        }

        @Override public Type<Part> type() { return TYPE; }
    }

    private RingNetwork() {}
}
