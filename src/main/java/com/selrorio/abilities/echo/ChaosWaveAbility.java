/*
 * Strikes every hostile mob found near the caster with the same damage, which scales with spell
 * power, and picks a separate random damage type for each mob. It then plays particles and a sound
 * at the caster. The Ability base class supplies the caster and their stats to executeAbility.
 * Only the found target list and the single damage value pass between its steps.
 */
package com.selrorio.abilities.echo;

import com.selrorio.abilities.Ability;
import com.selrorio.combat.CombatSystem;
import com.selrorio.combat.damage.DamageType;
import com.selrorio.stats.PlayerStats;

import java.util.List;
import java.util.Random;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;

/**
 * Chaos Wave
 * Unleashes a wave of chaotic energy with random damage types.
 */
public class ChaosWaveAbility extends Ability {
    
    public ChaosWaveAbility() {
        super("chaos_wave", "Corruption Pulse", "Unleash chaotic energy with random damage types", 30, 20, 380, PlayerStats.ClassType.ECHO);
    }
    
    @Override
    protected void executeAbility(Player player, PlayerStats stats) {
        // Base 12 plus 40% of spell power, so spell power 50 gives 12 + 20 = 32 damage to each
        // target.
        float damage = 12.0f + (stats.getSpellPower() * 0.4f);
        Random random = new Random();
        
        // Find all nearby enemies
        List<LivingEntity> targets = player.m_9236_().m_6443_(
            LivingEntity.class,
            player.m_20191_().m_82400_(8.0),
            e -> e instanceof Enemy && e != player
        );
        
        // Deal random damage type to each target
        for (LivingEntity target : targets) {
            // There are six candidate types, drawn uniformly for each target, so two mobs hit by
            // the same cast can take different types.
            DamageType[] types = {
                DamageType.FIRE, 
                DamageType.COLD, 
                DamageType.LIGHTNING, 
                DamageType.DARK, 
                DamageType.CORRUPTION, 
                DamageType.PSYCHIC
            };
            DamageType randomType = types[random.nextInt(types.length)];
            
            CombatSystem.dealDamage(player, target, damage, randomType, stats);
        }
        
        // Visual
        if (player.m_9236_() instanceof ServerLevel serverWorld) {
            serverWorld.m_8767_(ParticleTypes.f_123799_, 
                player.m_20185_(), 
                player.m_20186_() + 1, 
                player.m_20189_(), 
                20, 2.0, 1.0, 2.0, 0.3);
        }
        
        // The sound sits outside the loop, so it plays even when no mob was found and nothing was
        // damaged.
        player.m_9236_().m_5594_(null, player.m_20183_(), 
            SoundEvents.f_11894_, 
            SoundSource.PLAYERS, 1.0f, 1.0f);
    }
}
