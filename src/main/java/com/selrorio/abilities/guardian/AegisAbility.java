/*
 * Gives the caster two timed effects whose shared duration grows with spell power, then spawns
 * particles around the caster when running on a ServerLevel and plays a sound at the caster's
 * position.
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

public class AegisAbility extends Ability {
    /**
     * Registers the ability under the GUARDIAN class type along with its id, display name,
     * description and three numeric settings.
     */
    public AegisAbility() {
        super("aegis", "Barrier of Light", 
              "Create a protective barrier that reduces incoming damage and grants imunity to fire.", 
              30, 15, 750, PlayerStats.ClassType.GUARDIAN);
    }
    
    /**
     * The duration is in ticks, and any fractional part is dropped by the int cast: spell power 10
     * gives 200 + 50 = 250 ticks, 12.5 seconds at 20 ticks per second.
     */
    @Override
    protected void executeAbility(Player player, PlayerStats stats) {
        // Create a powerful barrier effect
        int duration = 200 + (int)(stats.getSpellPower() * 5);
        
        // Add resistance and fire resistance effects
        player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, duration, 1));
        // Amplifiers are zero-based, so the effect above runs at level 2 and this one at level 1.
        // Both share one duration and expire together.
        player.m_7292_(new MobEffectInstance(MobEffects.f_19607_, duration, 0));
        
        // Visual effect
        if (player.m_9236_() instanceof ServerLevel serverWorld) {
            // Fifteen particles are spawned one unit above the caster's position. This step only
            // runs on a ServerLevel, while the sound below plays either way.
            serverWorld.m_8767_(ParticleTypes.f_123767_,
                    player.m_20185_(), player.m_20186_() + 1, player.m_20189_(),
                    15, 1.0, 1.5, 1.0, 0.2);
        }
        
        // Play sound
        player.m_9236_().m_5594_(null, player.m_20183_(), 
                SoundEvents.f_12513_, 
                SoundSource.PLAYERS, 1.0f, 1.0f);
    }
}
