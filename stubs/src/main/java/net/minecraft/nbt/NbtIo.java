// Stand-in for Minecraft 26.2: reads and writes gzip-compressed NBT files.
package net.minecraft.nbt;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class NbtIo {
    private NbtIo() {}

    public static void writeCompressed(CompoundTag tag, Path path) throws IOException {
        try (var out = new DataOutputStream(new GZIPOutputStream(Files.newOutputStream(path)))) {
            write(out, tag);
        }
    }

    /**
     * The accounter is ignored, so no size limit applies to reading, unlike the game.
     */
    public static CompoundTag readCompressed(Path path, NbtAccounter accounter) throws IOException {
        try (var in = new DataInputStream(new GZIPInputStream(Files.newInputStream(path)))) {
            return read(in, in.readByte()) instanceof CompoundTag c ? c : null;
        }
    }

    /** Type byte then payload; lists and compounds give their size, then typed entries (named in a compound). */
    private static void write(DataOutputStream out, Tag tag) throws IOException {
        // This layout is not the game's: real NBT names the root tag, gives a list's element type
        // once, and ends a compound with an end tag rather than a count, so files do not move
        // between the two.
        switch (tag) {
            case NumericTag(Byte b) -> { out.writeByte(1); out.writeByte(b); }
            case NumericTag(Integer i) -> { out.writeByte(3); out.writeInt(i); }
            case NumericTag(Float f) -> { out.writeByte(5); out.writeFloat(f); }
            // Any other number, a long included, is written as a double, so a long comes back as a
            // Double, where the game keeps a long tag.
            case NumericTag(Number d) -> { out.writeByte(6); out.writeDouble(d.doubleValue()); }
            case StringTag(String s) -> { out.writeByte(8); out.writeUTF(s); }
            case ListTag l -> {
                out.writeByte(9);
                out.writeInt(l.size());
                for (Tag t : l) write(out, t);
            }
            case CompoundTag c -> {
                out.writeByte(10);
                out.writeInt(c.size());
                for (String k : c.keySet()) {
                    out.writeUTF(k);
                    write(out, c.get(k));
                }
            }
            default -> throw new IOException("Unknown tag " + tag);
        }
    }

    private static Tag read(DataInputStream in, byte type) throws IOException {
        return switch (type) {
            case 1 -> new NumericTag(in.readByte());
            case 3 -> new NumericTag(in.readInt());
            case 5 -> new NumericTag(in.readFloat());
            case 6 -> new NumericTag(in.readDouble());
            case 8 -> new StringTag(in.readUTF());
            case 9 -> {
                ListTag l = new ListTag();
                for (int n = in.readInt(); n > 0; n--) l.add(read(in, in.readByte()));
                yield l;
            }
            case 10 -> {
                CompoundTag c = new CompoundTag();
                for (int n = in.readInt(); n > 0; n--) c.put(in.readUTF(), read(in, in.readByte()));
                yield c;
            }
            default -> throw new IOException("Bad tag type " + type);
        };
    }
}
