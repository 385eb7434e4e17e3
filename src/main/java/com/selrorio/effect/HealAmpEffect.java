/*
 * A status effect that, every 40 ticks, heals the holder slightly when below full. For players
 * with stats it also restores mana, clamped to max mana. getHealingMultiplier is a separate
 * amplifier-based helper.
 */
package com.selrorio.effect;

import com.selrorio.Selrorio;
import com.selrorio.stats.PlayerStats;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class HealAmpEffect extends MobEffect {
    public HealAmpEffect(MobEffectCategory category, int color) {
        super(category, color);
    }

    @Override
    public boolean m_6584_(int duration, int amplifier) {
        return duration % 40 == 0; // Every 2 seconds
    }

    @Override
    public void m_6742_(LivingEntity entity, int amplifier) {
        // Base healing effect
        float healAmount = 0.5f + (amplifier * 0.25f);
        // The heal of 0.5 plus 0.25 per level (1.0 at amplifier 2) is skipped when m_21223_ is not
        // below m_21233_.
        if (entity.m_21223_() < entity.m_21233_()) {
            entity.m_5634_(healAmount);
        }

        // Restore mana if player
        if (entity instanceof Player player) {
            PlayerStats stats = Selrorio.getPlayerStats(player);
            if (stats != null) {
                // Amplifier 2 restores 10 mana per pulse.
                float manaRegen = 5.0f + (amplifier * 2.5f);
                stats.setMana(Math.min(stats.getMaxMana(), stats.getMana() + manaRegen));
            }
        }
    }

    public float getHealingMultiplier(int amplifier) {
        return 1.0f + (amplifier * 0.1f); // +10% healing per level
    }
}
