/*
 * Deals void damage, scaled by spell power, to every hostile mob around the caster and heals the
 * caster by a fixed amount per mob found. It then plays particles and a sound and gives the caster
 * a 100-tick effect. One target list feeds both the damage loop and the heal, so healing follows
 * how many mobs were found, not how much damage landed.
 */
package com.selrorio.abilities.echo;

import com.selrorio.abilities.Ability;
import com.selrorio.combat.CombatSystem;
import com.selrorio.combat.damage.DamageType;
import com.selrorio.stats.PlayerStats;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;

/**
 * Void Embrace
 * Embrace the void, dealing AoE void damage, healing per enemy hit and gaining a protective effect.
 */
public class VoidEmbraceAbility extends Ability {
    
    public VoidEmbraceAbility() {
        super("void_embrace", "Embrace the Void", "Become one with the void, dealing damage and healing yourself and become invunerable for a 5 seconds.", 45, 35, 1000, PlayerStats.ClassType.ECHO);
    }
    
    @Override
    protected void executeAbility(Player player, PlayerStats stats) {
        // Base 30 plus 80% of spell power, so spell power 50 gives 30 + 40 = 70 to each target.
        float damage = 30.0f + (stats.getSpellPower() * 0.8f);
        
        // Deal void damage to all nearby enemies
        List<LivingEntity> targets = player.m_9236_().m_6443_(
            LivingEntity.class,
            player.m_20191_().m_82400_(12.0),
            e -> e instanceof Enemy && e != player
        );
        
        // Each found target is hit once. The heal afterwards is 5 per target, so three mobs give
        // 15 and none gives 0.
        for (LivingEntity target : targets) {
            CombatSystem.dealDamage(player, target, damage, DamageType.VOID, stats);
        }
        
        // Heal player based on enemies hit
        player.m_5634_(targets.size() * 5.0f);
        
        // Visual
        if (player.m_9236_() instanceof ServerLevel serverWorld) {
            serverWorld.m_8767_(ParticleTypes.f_235898_, 
                player.m_20185_(), 
                player.m_20186_() + 1, 
                player.m_20189_(), 
                25, 1.5, 2.0, 1.5, 0.3);
        }
        
        // After the sound, the caster gains an effect lasting 100 ticks, or five seconds, at
        // amplifier 5. The flags mark it as not ambient, with no particles, and with its icon
        // shown.
        player.m_9236_().m_5594_(null, player.m_20183_(), 
            SoundEvents.f_12404_, 
            SoundSource.PLAYERS, 1.0f, 1.0f);
        
        // Protective effect for 5 seconds
        player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 100, 5, false, false, true));
    }
}
