/*
 * Heals the casting player by an amount that grows with spell power, then spawns particles on the
 * server side and plays a sound at the player's position.
 */
package com.selrorio.abilities.mender;

import com.selrorio.abilities.Ability;
import com.selrorio.stats.PlayerStats;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;

public class HealAbility extends Ability {

    public HealAbility() {
        super("heal", "Restoration", "Heal yourself for a moderate amount", 25, 0, 500, PlayerStats.ClassType.MENDER);
    }

    @Override
    protected void executeAbility(Player player, PlayerStats stats) {
        // Flat 4 plus 30% of spell power, so spell power 10 gives 4 + 3 = 7.
        float healAmount = 4.0F + (stats.getSpellPower() * 0.3F);

        // Heal the player
        player.m_5634_(healAmount);

        // Visual and sound effects
        if (player.m_9236_() instanceof ServerLevel serverWorld) {
            // Particles are spawned only when the level is a ServerLevel, and on any other level
            // this step is skipped.
            serverWorld.m_8767_(ParticleTypes.f_123750_,
                player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(),
                10, 0.5, 0.5, 0.5, 0.1);
        }

        player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_11871_, SoundSource.PLAYERS, 1.0F, 1.0F);
    }
}
