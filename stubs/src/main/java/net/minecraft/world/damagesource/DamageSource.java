// Stand-in of Minecraft/Forge for running Selrorio: a hit's damage type and the entities behind it.
package net.minecraft.world.damagesource;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final ResourceKey<DamageType> type;
    private final Entity causingEntity;

    /**
     * Drops directEntity, which Minecraft keeps for getDirectEntity.
     */
    public DamageSource(ResourceKey<DamageType> type, Entity directEntity, Entity causingEntity) {
        this.type = type;
        this.causingEntity = causingEntity;
    }

    public Entity m_7639_() {
        return causingEntity;
    }

    public boolean m_276093_(ResourceKey<DamageType> key) {
        return type == key;
    }

    @Override
    public String toString() {
        return "DamageSource (" + type.m_135782_().getPath() + ")";
    }
}
