// Stand-in of Minecraft/Forge for running Selrorio: the NBT binary format (big-endian, GZIP for files).
package net.minecraft.nbt;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class NbtIo {
    private static final byte END = 0;
    private static final byte STRING = 8;
    private static final byte LIST = 9;
    private static final byte COMPOUND = 10;

    private NbtIo() {
    }

    // Writes the GZIP'd root compound and closes the stream.
    public static void m_128947_(CompoundTag tag, OutputStream stream) throws IOException {
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new GZIPOutputStream(stream)))) {
            m_128941_(tag, out);
        }
    }

    // Reads a GZIP'd root compound and closes the stream.
    public static CompoundTag m_128939_(InputStream stream) throws IOException {
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new GZIPInputStream(stream)))) {
            return m_128928_(in);
        }
    }

    // Root compound, uncompressed: type byte 10, empty name, payload.
    public static void m_128941_(CompoundTag tag, DataOutput out) throws IOException {
        out.writeByte(COMPOUND);
        out.writeUTF("");
        writePayload(tag, out);
    }

    public static CompoundTag m_128928_(DataInput in) throws IOException {
        byte type = in.readByte();
        if (type != COMPOUND) {
            throw new IOException("Root tag must be a named compound tag, was type " + type);
        }
        in.readUTF();
        return (CompoundTag) readPayload(type, in);
    }

    static byte id(Tag tag) {
        if (tag instanceof NumericTag n) {
            return n.id();
        }
        if (tag instanceof StringTag) {
            return STRING;
        }
        if (tag instanceof ListTag) {
            return LIST;
        }
        if (tag instanceof CompoundTag) {
            return COMPOUND;
        }
        throw new IllegalArgumentException("Not an NBT tag: " + tag);
    }

    private static void writePayload(Tag tag, DataOutput out) throws IOException {
        if (tag instanceof NumericTag n) {
            switch (n.id()) {
                case NumericTag.BYTE -> out.writeByte(n.value().byteValue());
                case NumericTag.INT -> out.writeInt(n.value().intValue());
                case NumericTag.LONG -> out.writeLong(n.value().longValue());
                case NumericTag.DOUBLE -> out.writeDouble(n.value().doubleValue());
                default -> out.writeFloat(n.value().floatValue());
            }
        } else if (tag instanceof StringTag s) {
            out.writeUTF(s.value);
        } else if (tag instanceof ListTag list) {
            out.writeByte(list.isEmpty() ? END : id(list.get(0)));
            out.writeInt(list.size());
            for (Tag element : list) {
                writePayload(element, out);
            }
        } else {
            CompoundTag compound = (CompoundTag) tag;
            for (String key : compound.m_128431_()) {
                Tag element = compound.m_128423_(key);
                out.writeByte(id(element));
                out.writeUTF(key);
                writePayload(element, out);
            }
            out.writeByte(END);
        }
    }

    /**
     * No nesting-depth limit is kept, unlike Minecraft, which rejects NBT nested more than 512
     * deep.
     */
    private static Tag readPayload(byte type, DataInput in) throws IOException {
        switch (type) {
            case NumericTag.BYTE: return new NumericTag(type, in.readByte());
            case NumericTag.INT: return new NumericTag(type, in.readInt());
            case NumericTag.LONG: return new NumericTag(type, in.readLong());
            case NumericTag.FLOAT: return new NumericTag(type, in.readFloat());
            case NumericTag.DOUBLE: return new NumericTag(type, in.readDouble());
            case STRING: return StringTag.m_129297_(in.readUTF());
            case LIST: {
                byte elementType = in.readByte();
                int size = in.readInt();
                if (size < 0 || (size > 0 && elementType == END)) {
                    throw new IOException("Bad NBT list: " + size + " elements of type " + elementType);
                }
                ListTag list = new ListTag();
                for (int i = 0; i < size; i++) {
                    list.add(readPayload(elementType, in));
                }
                return list;
            }
            case COMPOUND: {
                CompoundTag compound = new CompoundTag();
                for (byte t = in.readByte(); t != END; t = in.readByte()) {
                    compound.m_128365_(in.readUTF(), readPayload(t, in));
                }
                return compound;
            }
            default:
                // Short and array tag types fail here, unlike Minecraft, whose NbtIo reads every
                // NBT type, including shorts and byte, int and long arrays.
                throw new IOException("Unsupported NBT tag type " + type);
        }
    }
}
