/*
 * Checks a server player against a fixed threshold and, when PlayerStats allows it, triggers
 * Second Wind. Stats first records the activation, then the player gets a gold chat message, two
 * 100-tick effects, particles and a sound. Apart from the threshold, eligibility is decided only
 * by canActivateSecondWind in PlayerStats.
 */
package com.selrorio.combat.ability;

import com.selrorio.Selrorio;
import com.selrorio.stats.PlayerStats;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;

// Second Wind handler
public class SecondWindHandler {
    public static void checkSecondWind(ServerPlayer player) {
        PlayerStats stats = Selrorio.getPlayerStats(player);
        // Players without stats are skipped silently.
        if (stats == null) return;

        // Check if player is at or below 4 health
        if (player.m_21223_() <= 4.0f && stats.canActivateSecondWind()) {
            // Reached only when m_21223_ returns 4.0 or less (the bound is inclusive) and stats
            // allows activation. The activation is recorded before any feedback is sent.
            stats.activateSecondWind(player);

            // Visual/audio feedback
            player.m_213846_(Component.m_237113_("Second Wind activated!").m_130940_(ChatFormatting.GOLD));

            // Apply regeneration and resistance
            player.m_7292_(new MobEffectInstance(
                    MobEffects.f_19605_, 100, 1));
            // Both effects last 100 ticks; the first uses amplifier 1 and the second amplifier 0.
            player.m_7292_(new MobEffectInstance(
                    MobEffects.f_19606_, 100, 0));

            // Spawn particles
            ((ServerLevel) player.m_9236_()).m_8767_(
                    ParticleTypes.f_123767_,
                    player.m_20185_(), player.m_20186_() + 1, player.m_20189_(),
                    20, 0.5, 1.0, 0.5, 0.1
            );

            // Play sound
            player.m_9236_().m_5594_(null, player.m_20183_(),
                    SoundEvents.f_12513_,
                    SoundSource.PLAYERS, 1.0f, 1.0f);
        }
    }
}
