/*
 * Puts a fixed 200-tick effect on every non-player living entity near the caster, then spawns
 * particles when on a ServerLevel and plays a sound. It deals no damage and changes nothing else
 * about those entities.
 */
package com.selrorio.abilities.guardian;

import com.selrorio.abilities.Ability;
import com.selrorio.stats.PlayerStats;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class TauntAbility extends Ability {
    /**
     * Registers the ability under the GUARDIAN class type with its id, name, description and three
     * numeric settings.
     */
    public TauntAbility() {
        super("taunt", "Challenge", 
              "Force nearby enemies to focus their attacks on you",
              15, 10, 100, PlayerStats.ClassType.GUARDIAN);
    }
    
    /**
     * The 8.0 sets how far past the caster's bounding box the search reaches. Players, including
     * the caster, are filtered out, so no player is ever marked.
     */
    @Override
    protected void executeAbility(Player player, PlayerStats stats) {
        // Get nearby non-player entities
        List<LivingEntity> targets = player.m_9236_().m_6443_(
                LivingEntity.class,
                player.m_20191_().m_82400_(8.0),
                entity -> !(entity instanceof Player) && entity != player);
        
        // Apply glow effect as visual representation of taunt
        for (LivingEntity target : targets) {
            // 200 ticks is 10 seconds at amplifier 0, and this is not scaled by spell power.
            target.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 200, 0));
        }
        
        // Visual effect
        if (player.m_9236_() instanceof ServerLevel serverWorld) {
            // Spawns 10 particles spread 2.0 horizontally and 1.0 vertically.
            serverWorld.m_8767_(ParticleTypes.f_123792_,
                    player.m_20185_(), player.m_20186_() + 1, player.m_20189_(),
                    10, 2.0, 1.0, 2.0, 0.1);
        }
        
        // Play sound
        player.m_9236_().m_5594_(null, player.m_20183_(), 
                SoundEvents.f_12057_, 
                SoundSource.PLAYERS, 1.0f, 1.0f);
    }
}
