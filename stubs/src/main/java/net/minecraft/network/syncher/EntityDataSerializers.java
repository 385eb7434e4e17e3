// Stand-in of Minecraft/Forge for running Selrorio: the serializers of synched int, float and boolean values.
package net.minecraft.network.syncher;

import net.minecraft.nbt.CompoundTag;

public class EntityDataSerializers {
    /**
     * Values go as NBT compounds keyed "v"; Minecraft writes varints, raw floats and booleans.
     */
    public static final EntityDataSerializer<Integer> f_135028_ = new EntityDataSerializer<>(
            (buf, value) -> buf.m_130079_(tag(t -> t.m_128405_("v", value))), buf -> buf.m_130260_().m_128451_("v"));
    public static final EntityDataSerializer<Float> f_135029_ = new EntityDataSerializer<>(
            (buf, value) -> buf.m_130079_(tag(t -> t.m_128350_("v", value))), buf -> buf.m_130260_().m_128457_("v"));
    public static final EntityDataSerializer<Boolean> f_135035_ = new EntityDataSerializer<>(
            (buf, value) -> buf.m_130079_(tag(t -> t.m_128379_("v", value))), buf -> buf.m_130260_().m_128471_("v"));

    private static CompoundTag tag(java.util.function.Consumer<CompoundTag> filler) {
        CompoundTag tag = new CompoundTag();
        filler.accept(tag);
        return tag;
    }
}
