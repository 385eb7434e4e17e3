// Stand-in of Minecraft/Forge for running Selrorio: an entity's synched values, packed to bytes for the client, whose entity hears of each changed one.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.Entity;

public class SynchedEntityData {
    private static final Map<Class<?>, Integer> ID_COUNTS = new HashMap<>();
    private final Entity entity;
    private final Map<Integer, Item<?>> items = new LinkedHashMap<>();

    public SynchedEntityData(Entity entity) {
        this.entity = entity;
    }

    public static <T> EntityDataAccessor<T> m_135353_(Class<?> owner, EntityDataSerializer<T> serializer) {
        int id = 0;
        for (Class<?> type = owner; type != null; type = type.getSuperclass()) {
            if (ID_COUNTS.containsKey(type)) {
                id = ID_COUNTS.get(type);
                break;
            }
        }
        ID_COUNTS.put(owner, id + 1);
        return new EntityDataAccessor<>(id, serializer);
    }

    public <T> void m_135372_(EntityDataAccessor<T> accessor, T value) {
        if (items.containsKey(accessor.m_135015_())) throw new IllegalArgumentException("Duplicate id value for " + accessor.m_135015_() + "!");
        items.put(accessor.m_135015_(), new Item<>(accessor, value));
    }

    @SuppressWarnings("unchecked")
    public <T> T m_135370_(EntityDataAccessor<T> accessor) {
        return ((Item<T>) items.get(accessor.m_135015_())).value;
    }

    /**
     * Never tells the entity, unlike Minecraft, which calls onSyncedDataUpdated on a change.
     */
    @SuppressWarnings("unchecked")
    public <T> void m_135381_(EntityDataAccessor<T> accessor, T value) {
        ((Item<T>) items.get(accessor.m_135015_())).value = value;
    }

    /** Packs every value, as the server sends them to the client. */
    public byte[] pack() {
        FriendlyByteBuf buf = new FriendlyByteBuf();
        for (Item<?> item : items.values()) item.write(buf);
        return buf.toByteArray();
    }

    /** Reads values packed by the server's copy of the same entity, telling the entity of each one that changed. */
    public void unpack(byte[] data) {
        // Packed without ids, so both copies must define the same accessors in the same order.
        FriendlyByteBuf buf = new FriendlyByteBuf(data);
        for (Item<?> item : items.values()) {
            Object old = item.value;
            item.read(buf);
            if (!Objects.equals(old, item.value)) entity.m_7350_(item.accessor);
        }
    }

    private static class Item<T> {
        private final EntityDataAccessor<T> accessor;
        private T value;

        Item(EntityDataAccessor<T> accessor, T value) {
            this.accessor = accessor;
            this.value = value;
        }

        void write(FriendlyByteBuf buf) {
            accessor.m_135016_().m_6856_(buf, value);
        }

        void read(FriendlyByteBuf buf) {
            value = accessor.m_135016_().m_6709_(buf);
        }
    }
}
