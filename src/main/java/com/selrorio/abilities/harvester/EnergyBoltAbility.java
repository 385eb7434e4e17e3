/*
 * Hits the nearest non-player living entity within 15 blocks along the caster's view with ENERGY
 * damage through CombatSystem, refunding 5 mana on a hit. It then draws a line of particles along
 * the look direction whether or not anything was hit. The target search is the same code used by
 * the shield strike and the drain ability.
 */
package com.selrorio.abilities.harvester;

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

public class EnergyBoltAbility extends Ability {
    /**
     * Registers the ability under the HARVESTER class type with its id, name, description and
     * three numeric settings.
     */
    public EnergyBoltAbility() {
        super("energy_bolt", "Tesseract Bolt", 
              "Fire an energy projectile at your target",
              15, 5, 140, PlayerStats.ClassType.HARVESTER);
    }
    
    @Override
    protected void executeAbility(Player player, PlayerStats stats) {
        // Spell power 20 gives 8 + 10 = 18 damage.
        float damage = 8 + (stats.getSpellPower() * 0.5f);
        
        // Find target in front of player
        LivingEntity target = getTargetInLookDirection(player, 15.0);
        // The 5 mana refund happens only on a hit, so a miss gets nothing back.
        if (target != null) {
            // Apply damage
            CombatSystem.dealDamage(player, target, damage, DamageType.ENERGY, stats);
            
            // Mana refund
            stats.setMana(stats.getMana() + 5.0f, player);
        }
        
        // Visual effect
        if (player.m_9236_() instanceof ServerLevel serverWorld) {
            // Line of particles from player to target direction
            Vec3 start = player.m_146892_();
            Vec3 direction = player.m_20154_();
            
            // The fifteen points sit at distances 0 through 14 along the unit look vector from the
            // eyes. The first puff is at the eye itself, and the line ends one step short of the
            // 15.0 search range. The line is never cut short at the target.
            for (int i = 0; i < 15; i++) {
                Vec3 pos = start.m_82549_(direction.m_82490_(i));
                serverWorld.m_8767_(ParticleTypes.f_175830_,
                        pos.f_82479_, pos.f_82480_, pos.f_82481_,
                        2, 0.1, 0.1, 0.1, 0.1);
            }
        }
        
        // Play sound
        player.m_9236_().m_5594_(null, player.m_20183_(), 
                SoundEvents.f_12089_, 
                SoundSource.PLAYERS, 1.0f, 1.0f);
    }
    
    /**
     * Candidates come from the caster's box extended along the look and widened by 1.0. Each must
     * be a non-player, be crossed by the eye-to-range segment, and pass the visibility check. The
     * closest one wins, or null is returned when none is left.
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
