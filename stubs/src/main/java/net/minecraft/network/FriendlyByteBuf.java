// Stand-in for Minecraft 26.2: a byte buffer with the game's wire types, wrapping a netty ByteBuf.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import net.minecraft.resources.Identifier;

public class FriendlyByteBuf {
    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) {
        this.source = source;
    }

    public int readableBytes() {
        return source.readableBytes();
    }

    /** 7 bits per byte, low bits first; the top bit says another byte follows (at most 5). */
    public void writeVarInt(int value) {
        while ((value & ~0x7F) != 0) {
            source.writeByte(value & 0x7F | 0x80);
            value >>>= 7;
        }
        source.writeByte(value);
    }

    public int readVarInt() {
        int value = 0;
        for (int shift = 0; shift < 35; shift += 7) {
            byte b = source.readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
        throw new IllegalStateException("VarInt too big");
    }

    public void writeUtf(String s) {
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        writeVarInt(bytes.length);
        source.writeBytes(bytes);
    }

    public String readUtf() {
        int len = readVarInt();
        // Only the readable bytes bound the length; the game also caps a string at 32767
        // characters.
        if (len < 0 || len > source.readableBytes()) throw new IllegalStateException("Bad string length " + len);
        byte[] bytes = new byte[len];
        source.readBytes(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    public void writeIdentifier(Identifier id) {
        writeUtf(id.toString());
    }

    public Identifier readIdentifier() {
        return Identifier.parse(readUtf());
    }

    public void writeUUID(UUID id) {
        source.writeLong(id.getMostSignificantBits());
        source.writeLong(id.getLeastSignificantBits());
    }

    public UUID readUUID() {
        return new UUID(source.readLong(), source.readLong());
    }

    public void writeBoolean(boolean v) { source.writeBoolean(v); }
    public boolean readBoolean() { return source.readBoolean(); }
    public void writeByte(int v) { source.writeByte(v); }
    public byte readByte() { return source.readByte(); }
    public void writeInt(int v) { source.writeInt(v); }
    public int readInt() { return source.readInt(); }
    public void writeLong(long v) { source.writeLong(v); }
    public long readLong() { return source.readLong(); }
    public void writeFloat(float v) { source.writeFloat(v); }
    public float readFloat() { return source.readFloat(); }
    public void writeDouble(double v) { source.writeDouble(v); }
    public double readDouble() { return source.readDouble(); }
}
