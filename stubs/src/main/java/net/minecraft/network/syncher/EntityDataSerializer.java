// Stand-in of Minecraft/Forge for running Selrorio: how a synched value is written to and read from bytes.
package net.minecraft.network.syncher;

import java.util.function.BiConsumer;
import java.util.function.Function;

import net.minecraft.network.FriendlyByteBuf;

public class EntityDataSerializer<T> {
    private final BiConsumer<FriendlyByteBuf, T> writer;
    private final Function<FriendlyByteBuf, T> reader;

    EntityDataSerializer(BiConsumer<FriendlyByteBuf, T> writer, Function<FriendlyByteBuf, T> reader) {
        this.writer = writer;
        this.reader = reader;
    }

    public void m_6856_(FriendlyByteBuf buf, T value) {
        writer.accept(buf, value);
    }

    public T m_6709_(FriendlyByteBuf buf) {
        return reader.apply(buf);
    }
}
