/*
 * Hits the nearest non-player entity within 10 along the caster's aim with dark damage and then
 * moves the caster behind that entity, followed by particles and a sound. executeAbility finds the
 * target with the same ray search as MindBreakAbility but a shorter range. When no target is
 * found, only the particles and sound run.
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
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * Shadow Strike
 * Dark attack that teleports you behind your target.
 */
public class ShadowStrikeAbility extends Ability {
    
    public ShadowStrikeAbility() {
        super("shadow_strike", "Dark Impulse", "Strike from the shadows, teleporting behind your target", 20, 15, 200, PlayerStats.ClassType.ECHO);
    }
    
    @Override
    protected void executeAbility(Player player, PlayerStats stats) {
        // Base 5 plus half the spell power, so spell power 50 gives 5 + 25 = 30.
        float damage = 5.0f + (stats.getSpellPower() * 0.5f);
        
        // Find target in line of sight
        LivingEntity target = getTargetInLookDirection(player, 10.0);
        
        if (target != null) {
            // Deal dark damage
            CombatSystem.dealDamage(player, target, damage, DamageType.DARK, stats);
            
            // Teleport behind the target
            net.minecraft.world.phys.Vec3 targetPos = target.m_20182_();
            // Steps back 2 units along the target's own facing vector, so the caster lands behind
            // where the target is looking, whatever side the caster stood on. For example, a
            // target at x = 10 facing +x puts the caster at x = 8.
            net.minecraft.world.phys.Vec3 behindTarget = targetPos.m_82549_(target.m_20154_().m_82490_(-2.0));
            // Damage is dealt before this move, so the hit happens while the caster is still at
            // the starting spot.
            player.m_6021_(behindTarget.f_82479_, behindTarget.f_82480_, behindTarget.f_82481_);
        }
        
        // Visual
        if (player.m_9236_() instanceof ServerLevel serverWorld) {
            // Reads the caster's position after any teleport, so when a target was hit the
            // particles and sound appear at the destination.
            serverWorld.m_8767_(ParticleTypes.f_123762_, 
                player.m_20185_(), 
                player.m_20186_() + 1, 
                player.m_20189_(), 
                15, 1.0, 1.0, 1.0, 0.2);
        }
        
        player.m_9236_().m_5594_(null, player.m_20183_(), 
            SoundEvents.f_11852_, 
            SoundSource.PLAYERS, 1.0f, 1.0f);
    }
    
    /**
     * Collects entities in a region stretched from the caster's box along the aim and widened by
     * 1.0. It keeps non-players whose box the eye ray out to range crosses and that pass a further
     * check against the caster, then picks the closest, or null if none qualify.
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
