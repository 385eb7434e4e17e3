// Stand-in of Minecraft/Forge for running Selrorio: the factory of damage sources.
package net.minecraft.world.damagesource;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    /**
     * Each call builds a new source, where Minecraft's factory hands back one cached source per
     * fixed type.
     */
    private DamageSource source(ResourceKey<DamageType> type) {
        return new DamageSource(type, null, null);
    }

    public DamageSource m_269075_(Player player) {
        return new DamageSource(DamageTypes.PLAYER_ATTACK, player, player);
    }

    public DamageSource m_269333_(LivingEntity mob) {
        return new DamageSource(DamageTypes.MOB_ATTACK, mob, mob);
    }

    public DamageSource m_269104_(Entity directEntity, Entity causingEntity) {
        return new DamageSource(DamageTypes.f_268530_, directEntity, causingEntity);
    }

    public DamageSource m_269549_() {
        return source(DamageTypes.f_268631_);
    }

    public DamageSource m_269109_() {
        return source(DamageTypes.f_268444_);
    }

    public DamageSource m_269548_() {
        return source(DamageTypes.f_268450_);
    }

    public DamageSource m_269425_() {
        return source(DamageTypes.f_268515_);
    }

    public DamageSource m_269264_() {
        return source(DamageTypes.GENERIC);
    }
}
