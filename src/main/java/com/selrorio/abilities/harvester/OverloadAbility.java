/*
 * Deals ENERGY damage to every non-player living entity around the caster, then deals a fixed 6.0
 * damage to the caster, then spawns particles on a ServerLevel and plays a sound. The self-damage
 * happens even when nothing was in reach.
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

public class OverloadAbility extends Ability {
    /**
     * Registers the ability under the HARVESTER class type with its id, name, description and
     * three numeric settings.
     */
    public OverloadAbility() {
        super("overload", "Energy Overload", 
              "Explosive area damage at the cost of your health",
              35, 20, 500, PlayerStats.ClassType.HARVESTER);
    }
    
    @Override
    protected void executeAbility(Player player, PlayerStats stats) {
        // Spell power 10 gives 16 + 7 = 23 damage. Every target takes that same amount, with no
        // falloff by distance.
        float damage = 16 + (stats.getSpellPower() * 0.7f);
        
        // Area damage
        List<LivingEntity> targets = player.m_9236_().m_6443_(
                LivingEntity.class,
                player.m_20191_().m_82400_(5.0),
                entity -> !(entity instanceof Player) && entity != player);
        
        // An empty list skips this loop but not the self-damage below. Players are filtered out,
        // so other players are never hit.
        for (LivingEntity target : targets) {
            CombatSystem.dealDamage(player, target, damage, DamageType.ENERGY, stats);
        }
        
        // Self damage - high cost
        player.m_6469_(player.m_269291_().m_269425_(), 6.0f);
        
        // Visual effect
        if (player.m_9236_() instanceof ServerLevel serverWorld) {
            serverWorld.m_8767_(ParticleTypes.f_123813_,
                    player.m_20185_(), player.m_20186_() + 1, player.m_20189_(),
                    20, 1.5, 1.0, 1.5, 0.3);
        }
        
        // Play sound
        player.m_9236_().m_5594_(null, player.m_20183_(), 
                SoundEvents.f_11913_, 
                SoundSource.PLAYERS, 1.0f, 1.0f);
    }
}
