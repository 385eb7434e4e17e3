// Stand-in of Minecraft/Forge for running Selrorio: a packet buffer over plain bytes (Netty is not here).
package net.minecraft.network;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;

public class FriendlyByteBuf {
    private static final int MAX_STRING_LENGTH = 32767;

    private final ByteArrayOutputStream written = new ByteArrayOutputStream();
    private final DataOutputStream out = new DataOutputStream(written);
    private final DataInputStream in;

    // An empty buffer, to write into.
    public FriendlyByteBuf() {
        this(new byte[0]);
    }

    // A buffer to read the given bytes from.
    public FriendlyByteBuf(byte[] data) {
        this.in = new DataInputStream(new ByteArrayInputStream(data));
    }

    // The bytes written to this buffer.
    public byte[] toByteArray() {
        return written.toByteArray();
    }

    // UTF-8 bytes behind a varint length.
    public FriendlyByteBuf m_130070_(String value) {
        // Overlong strings raise IllegalArgumentException here, where Minecraft throws Netty's
        // EncoderException.
        if (value.length() > MAX_STRING_LENGTH) {
            throw new IllegalArgumentException("String too big (" + value.length() + " > " + MAX_STRING_LENGTH + ")");
        }
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        writeVarInt(bytes.length);
        written.writeBytes(bytes);
        return this;
    }

    public String m_130277_() {
        try {
            int length = readVarInt();
            if (length < 0 || length > MAX_STRING_LENGTH * 3) {
                // Throws IllegalStateException where Minecraft throws DecoderException, and the
                // decoded string's character count is not checked again afterwards.
                throw new IllegalStateException("Bad string length " + length);
            }
            byte[] bytes = new byte[length];
            in.readFully(bytes);
            return new String(bytes, StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw readFailure(e);
        }
    }

    // The NBT root compound, or a single TAG_End byte for null.
    public FriendlyByteBuf m_130079_(CompoundTag tag) {
        if (tag == null) {
            written.write(0);
            return this;
        }
        try {
            NbtIo.m_128941_(tag, out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return this;
    }

    public CompoundTag m_130260_() {
        try {
            in.mark(1);
            if (in.readByte() == 0) {
                return null;
            }
            in.reset();
            // Reads with no size cap, unlike Minecraft, which limits the NBT read from a packet
            // through an accounter.
            return NbtIo.m_128928_(in);
        } catch (IOException e) {
            throw readFailure(e);
        }
    }

    private void writeVarInt(int value) {
        while ((value & ~0x7F) != 0) {
            written.write((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        written.write(value);
    }

    private int readVarInt() throws IOException {
        int value = 0;
        for (int shift = 0; shift < 35; shift += 7) {
            byte b = in.readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return value;
            }
        }
        throw new IllegalStateException("VarInt too big");
    }

    // Reading past the end fails as Netty's buffers do.
    private static RuntimeException readFailure(IOException e) {
        return e instanceof EOFException ? new IndexOutOfBoundsException("Read past the end of the buffer")
                : new UncheckedIOException(e);
    }
}
