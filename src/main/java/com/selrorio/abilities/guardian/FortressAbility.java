/*
 * Applies three timed effects to the caster for a spell-power-scaled number of ticks, then spawns
 * a particle burst when on a ServerLevel and plays a sound at the caster.
 */
package com.selrorio.abilities.guardian;

import com.selrorio.abilities.Ability;
import com.selrorio.stats.PlayerStats;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;

public class FortressAbility extends Ability {
    /**
     * Registers the ability under the GUARDIAN class type with its id, name, description and three
     * numeric settings.
     */
    public FortressAbility() {
        super("fortress", "Unbreakable Will", 
              "Become nearly invulnerable for a short time",
              40, 25, 1000, PlayerStats.ClassType.GUARDIAN);
    }
    
    /**
     * Spell power 10 gives 300 + 80 = 380 ticks, which is 19 seconds. Any fractional part is
     * dropped by the int cast.
     */
    @Override
    protected void executeAbility(Player player, PlayerStats stats) {
        // Ultimate defensive ability
        int duration = 300 + (int)(stats.getSpellPower() * 8);
        
        // Strong protection effects
        player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, duration, 3));
        // Amplifiers are zero-based, so the 3 on the effect above means level 4 and this 0 means
        // level 1.
        player.m_7292_(new MobEffectInstance(MobEffects.f_19607_, duration, 0));
        // The third effect runs at amplifier 1 with the same duration, so all three effects end on
        // the same tick.
        player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, duration, 1));
        
        // Dramatic visual effect
        if (player.m_9236_() instanceof ServerLevel serverWorld) {
            // Spawns 25 particles spread 1.5, 2.0 and 1.5 across the three axes. This is skipped
            // on any level that is not a ServerLevel.
            serverWorld.m_8767_(ParticleTypes.f_123809_,
                    player.m_20185_(), player.m_20186_() + 1, player.m_20189_(),
                    25, 1.5, 2.0, 1.5, 0.3);
        }
        
        // Powerful sound
        player.m_9236_().m_5594_(null, player.m_20183_(), 
                SoundEvents.f_11671_, 
                SoundSource.PLAYERS, 1.0f, 1.0f);
    }
}
