/*
 * Performs a shield strike. It refuses to run without a shield in either hand. Otherwise it sets
 * the caster's motion along the look direction, swings the hand holding the shield, and hits the
 * nearest non-player living entity within 3 blocks of that line with PHYSICAL damage and a
 * knockback. getTargetInLookDirection reads the caster's eye position and look vector at the
 * moment it is called. Particles and sound follow whether or not anything was hit.
 */
package com.selrorio.abilities.guardian;

import com.selrorio.abilities.Ability;
import com.selrorio.combat.CombatSystem;
import com.selrorio.combat.damage.DamageType;
import com.selrorio.stats.PlayerStats;

import java.util.Comparator;
import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;

public class ShieldBashAbility extends Ability {
    public ShieldBashAbility() {
        super("shield_bash", "Protective Strike", 
              "Strike with your shield, dealing damage and knockback",
              10, 20, 200, PlayerStats.ClassType.GUARDIAN);
    }
    
    @Override
    protected void executeAbility(Player player, PlayerStats stats) {
        // Check if player has a shield
        boolean hasShieldMain = player.m_21205_().m_150930_(Items.f_42740_);
        // Both hands are checked, so the shield may sit in either slot.
        boolean hasShieldOff = player.m_21206_().m_150930_(Items.f_42740_);
        
        if (!hasShieldMain && !hasShieldOff) {
            player.m_213846_(Component.m_237113_("You must have a shield equipped to use this ability!"));
            // Returning here skips the dash, the swing, the damage and all effects. The only
            // feedback is the message.
            return;
        }
        
        // Dash forward
        player.m_20256_(player.m_20154_().m_82490_(1.5).m_82520_(0, 0.1, 0));
        
        // Trigger animation
        if (hasShieldMain) {
            // The main hand wins when both hands hold a shield.
            player.m_6674_(InteractionHand.MAIN_HAND);
        } else {
            player.m_6674_(InteractionHand.OFF_HAND);
        }
        
        // Damage and knockback
        float damage = 10 + (stats.getSpellPower() * 0.4f);
        
        // Line trace forward
        LivingEntity target = getTargetInLookDirection(player, 3.0);
        // Damage is 10 plus 0.4 per point of spell power, so spell power 25 gives 20. With no
        // target the strike still dashes and plays its effects but deals no damage.
        if (target != null) {
            CombatSystem.dealDamage(player, target, damage, DamageType.PHYSICAL, stats);
            
            // Knockback
            Vec3 knockback = player.m_20154_().m_82490_(2.0);
            // The horizontal push is the look vector times 2.0, while the vertical part is a fixed
            // 0.5. Looking straight down therefore still lifts the target and barely pushes it
            // sideways.
            target.m_5997_(knockback.f_82479_, 0.5, knockback.f_82481_);
        }
        
        // Visual effect
        if (player.m_9236_() instanceof ServerLevel serverWorld) {
            serverWorld.m_8767_(ParticleTypes.f_123797_,
                    player.m_20185_(), player.m_20186_() + 1, player.m_20189_(),
                    8, 0.5, 0.5, 0.5, 0.2);
        }
        
        // Play sound
        player.m_9236_().m_5594_(null, player.m_20183_(), 
                SoundEvents.f_12346_, 
                SoundSource.PLAYERS, 1.0f, 1.0f);
    }
    
    /**
     * Returns the closest entity that passes the filter, or null when the list is empty.
     * Candidates come from the caster's box extended by the look offset and widened by 1.0, so
     * boxes near the line are collected before the exact test. That test requires a non-player, a
     * box crossed by the segment from the eyes out to range, and a passed visibility check.
     */
    private LivingEntity getTargetInLookDirection(Player player, double range) {
        Vec3 eyePos = player.m_146892_();
        Vec3 lookVec = player.m_20154_();
        List<LivingEntity> entities = player.m_9236_().m_6443_(
                LivingEntity.class,
                player.m_20191_().m_82369_(lookVec.m_82490_(range)).m_82400_(1.0),
                entity -> entity != player && !(entity instanceof Player)
                        && entity.m_20191_().m_82371_(eyePos, eyePos.m_82549_(lookVec.m_82490_(range))).isPresent()
                        && player.m_142582_(entity));
        
        // The nearest one the line of sight meets
        return entities.stream().min(Comparator.comparingDouble(player::m_20280_)).orElse(null);
    }
}
