// Stand-in of Minecraft/Forge for running Selrorio: the key of one synched value of an entity.
package net.minecraft.network.syncher;

/**
 * Compared by identity, where Minecraft compares by id.
 */
public class EntityDataAccessor<T> {
    private final int id;
    private final EntityDataSerializer<T> serializer;

    EntityDataAccessor(int id, EntityDataSerializer<T> serializer) {
        this.id = id;
        this.serializer = serializer;
    }

    public int m_135015_() {
        return id;
    }

    public EntityDataSerializer<T> m_135016_() {
        return serializer;
    }
}
