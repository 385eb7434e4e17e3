/*
 * Hits the nearest non-player entity along the caster's aim with psychic damage and two timed
 * effects, then plays particles and a sound. executeAbility asks getTargetInLookDirection for a
 * target with a range of 200. When that search returns null, the damage and effects are skipped,
 * but the particles and sound still run.
 */
package com.selrorio.abilities.echo;

import com.selrorio.abilities.Ability;
import com.selrorio.combat.CombatSystem;
import com.selrorio.combat.damage.DamageType;
import com.selrorio.stats.PlayerStats;

import java.util.Comparator;
import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * Mind Break
 * Psychic attack that also applies debuffs to the target.
 */
public class MindBreakAbility extends Ability {
    
    public MindBreakAbility() {
        super("mind_break", "Psychic Shatter", "Shatter your enemy's mind with psychic force", 25, 25, 500, PlayerStats.ClassType.ECHO);
    }
    
    @Override
    protected void executeAbility(Player player, PlayerStats stats) {
        // Base 18 plus 60% of spell power, so spell power 50 gives 18 + 30 = 48.
        float damage = 18.0f + (stats.getSpellPower() * 0.6f);
        
        // Find target in line of sight
        LivingEntity target = getTargetInLookDirection(player, 200.0);
        
        if (target != null) {
            // Deal psychic damage
            CombatSystem.dealDamage(player, target, damage, DamageType.PSYCHIC, stats);
            
            // Apply debuffs for 5 seconds
            target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 3));
            // Both effects last 100 ticks, which is five seconds at 20 ticks per second. Their
            // amplifiers are 3 and 5, and since amplifiers count from 0, these are levels 4 and 6.
            target.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 100, 5));
        }
        
        // Visual
        if (player.m_9236_() instanceof ServerLevel serverWorld) {
            serverWorld.m_8767_(ParticleTypes.f_123746_, 
                player.m_20185_(), 
                player.m_20186_() + 1, 
                player.m_20189_(), 
                18, 1.5, 1.0, 1.5, 0.2);
        }
        
        player.m_9236_().m_5594_(null, player.m_20183_(), 
            SoundEvents.f_12502_, 
            SoundSource.PLAYERS, 1.0f, 1.0f);
    }
    
    /**
     * Searches a region stretched from the caster's box along the aim vector scaled by range and
     * widened by 1.0. It keeps entities that are not players, whose box the ray from the eye
     * position to eye plus direction times range crosses, and that pass a further check against
     * the caster. It returns the one with the smallest distance value, or null when none qualify.
     */
    private LivingEntity getTargetInLookDirection(Player player, double range) {
        Vec3 eyePos = player.m_146892_();
        net.minecraft.world.phys.Vec3 direction = player.m_20154_();
        
        List<LivingEntity> entities = player.m_9236_().m_6443_(
            LivingEntity.class,
            player.m_20191_().m_82369_(direction.m_82490_(range)).m_82400_(1.0),
            e -> e != player && !(e instanceof Player)
                && e.m_20191_().m_82371_(eyePos, eyePos.m_82549_(direction.m_82490_(range))).isPresent() && player.m_142582_(e)
        );
        
        // The nearest one the line of sight meets
        return entities.stream().min(Comparator.comparingDouble(player::m_20280_)).orElse(null);
    }
}
