/*
 * Deals VOID damage to every non-player living entity in a wide area around the caster, then
 * spawns a large particle burst on a ServerLevel and plays a sound. Unlike the line-targeted
 * abilities, this method applies no visibility check to its targets.
 */
package com.selrorio.abilities.harvester;

import com.selrorio.abilities.Ability;
import com.selrorio.combat.CombatSystem;
import com.selrorio.combat.damage.DamageType;
import com.selrorio.stats.PlayerStats;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class RealityRiftAbility extends Ability {
    /**
     * Registers the ability under the HARVESTER class type with its id, name, description and
     * three numeric settings.
     */
    public RealityRiftAbility() {
        super("reality_rift", "Dimensional Tear", 
              "Tear reality apart, dealing huge void damage",
              60, 30, 1000, PlayerStats.ClassType.HARVESTER);
    }
    
    @Override
    protected void executeAbility(Player player, PlayerStats stats) {
        // The 1.0 multiplier makes each point of spell power add one damage, so spell power 20
        // gives 35 to each target.
        float damage = 15 + (stats.getSpellPower() * 1.0f);
        
        // Ultimate AoE damage
        List<LivingEntity> targets = player.m_9236_().m_6443_(
                LivingEntity.class,
                player.m_20191_().m_82400_(12.0),
                entity -> !(entity instanceof Player) && entity != player);
        
        // Each target takes the full amount, with no cap on how many targets are hit, so total
        // damage grows with the number of entities within the 12.0 reach.
        for (LivingEntity target : targets) {
            // Deal VOID damage
            CombatSystem.dealDamage(player, target, damage, DamageType.VOID, stats);
        }
        
        // Visual effect
        if (player.m_9236_() instanceof ServerLevel serverWorld) {
            // Spawns 30 particles spread 3.0, 2.0 and 3.0, the widest burst among these abilities.
            serverWorld.m_8767_(ParticleTypes.f_123760_,
                    player.m_20185_(), player.m_20186_() + 1, player.m_20189_(),
                    30, 3.0, 2.0, 3.0, 0.5);
        }
        
        // Powerful sound effect
        player.m_9236_().m_5594_(null, player.m_20183_(), 
                SoundEvents.f_11860_, 
                SoundSource.PLAYERS, 1.0f, 1.0f);
    }
}
