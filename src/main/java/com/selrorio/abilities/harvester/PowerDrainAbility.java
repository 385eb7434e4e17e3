/*
 * Hits the nearest non-player living entity within 8 blocks along the caster's view with ENERGY
 * damage, then adds part of that damage to the caster's mana and stamina. Both restores come from
 * the computed damage, not from whatever CombatSystem ends up applying. Particles and sound play
 * even on a miss.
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

public class PowerDrainAbility extends Ability {
    /**
     * Registers the ability under the HARVESTER class type with its id, name, description and
     * three numeric settings.
     */
    public PowerDrainAbility() {
        super("power_drain", "Siphon Energy", 
              "Drain enemy energy to restore your own",
              20, 10, 220, PlayerStats.ClassType.HARVESTER);
    }
    
    @Override
    protected void executeAbility(Player player, PlayerStats stats) {
        // Find target
        LivingEntity target = getTargetInLookDirection(player, 8.0);
        
        // On a miss no damage is dealt and nothing is restored.
        if (target != null) {
            float damage = 8 + (stats.getSpellPower() * 0.3f);
            
            // Deal damage
            CombatSystem.dealDamage(player, target, damage, DamageType.ENERGY, stats);
            
            // Restore mana and stamina based on damage dealt
            int manaRestore = (int)(damage * 0.5f);
            // Both restores are truncated by the int cast. Spell power 10 gives 11 damage, which
            // yields 5 mana from 5.5 and 3 stamina from 3.3.
            int staminaRestore = (int)(damage * 0.3f);
            
            // The restores are added to the current pools with no limit applied here, and the
            // player is passed along to each setter.
            stats.setMana(stats.getMana() + manaRestore, player);
            stats.setStamina(stats.getStamina() + staminaRestore, player);
        }
        
        // Visual effect
        if (player.m_9236_() instanceof ServerLevel serverWorld) {
            serverWorld.m_8767_(ParticleTypes.f_123771_,
                    player.m_20185_(), player.m_20186_() + 1, player.m_20189_(),
                    15, 1.0, 1.0, 1.0, 0.2);
        }
        
        // Play sound
        player.m_9236_().m_5594_(null, player.m_20183_(), 
                SoundEvents.f_11862_, 
                SoundSource.PLAYERS, 1.0f, 1.0f);
    }
    
    /**
     * Returns the closest non-player living entity that the eye-to-range segment crosses and that
     * passes the visibility check, or null if there is none. The 1.0 widening of the query box
     * catches entities whose boxes touch the segment near the box's edge.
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
