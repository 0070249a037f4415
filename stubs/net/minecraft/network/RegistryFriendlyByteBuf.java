// Stand-in for Minecraft's RegistryFriendlyByteBuf: a Netty buffer with the game's UUID, VarInt and UTF-8 string forms.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Unlike Minecraft's class, which is itself a ByteBuf built over a source buffer with registry
 * access, this one takes no arguments and wraps its own growable buffer.
 */
public class RegistryFriendlyByteBuf {
    private final ByteBuf buf = Unpooled.buffer();

    public void writeInt(int value) { buf.writeInt(value); }
    public int readInt() { return buf.readInt(); }
    public void writeByte(int value) { buf.writeByte(value); }
    public byte readByte() { return buf.readByte(); }
    public short readUnsignedByte() { return buf.readUnsignedByte(); }
    public void writeFloat(float value) { buf.writeFloat(value); }
    public float readFloat() { return buf.readFloat(); }

    public void writeUUID(UUID id) { buf.writeLong(id.getMostSignificantBits()).writeLong(id.getLeastSignificantBits()); }

    public UUID readUUID() { return new UUID(buf.readLong(), buf.readLong()); }

    /** Seven bits a byte, low bits first; the high bit says another byte follows. */
    public void writeVarInt(int value) {
        for (; (value & ~0x7F) != 0; value >>>= 7) buf.writeByte(value & 0x7F | 0x80);
        buf.writeByte(value);
    }

    public int readVarInt() {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) throw new IllegalArgumentException("VarInt too big");
            byte b = buf.readByte();
            value |= (b & 0x7F) << shift;
            if (b >= 0) return value;
        }
    }

    public void writeUtf(String text, int maxLength) {
        // Failures throw IllegalArgumentException here, where Minecraft's string codec throws
        // Netty's EncoderException or DecoderException.
        if (text.length() > maxLength) throw new IllegalArgumentException("String too big (" + text.length() + " > " + maxLength + ")");
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        writeVarInt(bytes.length);
        buf.writeBytes(bytes);
    }

    public String readUtf(int maxLength) {
        int size = readVarInt();
        if (size > maxLength * 3) throw new IllegalArgumentException("String too big (" + size + " bytes)");
        String text = buf.readCharSequence(size, StandardCharsets.UTF_8).toString();
        if (text.length() > maxLength) throw new IllegalArgumentException("String too big (" + text.length() + " > " + maxLength + ")");
        return text;
    }
}
