/*
 * Gives a player server-side feedback when they reach a new level. It first asks their stats to
 * unlock abilities for that level. It then sends a gold chat message, plus a green one at levels
 * 5, 10 and 15, and applies a status effect for 200 ticks. Last come 15 particles around a point
 * one block above the player and a sound at their position.
 */
package com.selrorio.stats;

import com.selrorio.Selrorio;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;

public class LevelUpHandler {
    public static void handleLevelUp(ServerPlayer player, int newLevel) {
        PlayerStats stats = Selrorio.getPlayerStats(player);
        // Without stats the method returns before any unlock, message, effect or sound.
        if (stats == null) return; // Handle null stats

        stats.unlockAbilitiesForLevel();

        // Chat feedback
        player.m_213846_(Component.m_237113_(String.format("Level Up! You are now level %d", newLevel))
            .m_130940_(ChatFormatting.GOLD));

        // These are exact matches, so a call with newLevel 6 after level 4 sends no X message.
        if (newLevel == 5) {
            player.m_213846_(Component.m_237113_("Ability X unlocked!").m_130940_(ChatFormatting.GREEN));
        }
        if (newLevel == 10) {
            player.m_213846_(Component.m_237113_("Ability C unlocked!").m_130940_(ChatFormatting.GREEN));
        }
        if (newLevel == 15) {
            player.m_213846_(Component.m_237113_("Ability V unlocked!").m_130940_(ChatFormatting.GREEN));
        }

        // Add level up effects
        player.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 200, 1));
        ((ServerLevel) player.m_9236_()).m_8767_(ParticleTypes.f_123815_,
            player.m_20185_(), player.m_20186_() + 1, player.m_20189_(),
            15, 0.5D, 1.0D, 0.5D, 0.1D);

        // Play level up sound
        player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_12275_,
            SoundSource.PLAYERS, 1.0F, 1.0F);
    }
}
