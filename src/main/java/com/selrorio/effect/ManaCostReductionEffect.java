/*
 * A status effect with two roles. Each second it adds mana to a player with stats, clamped to max
 * mana. It also supplies a cost multiplier, which getReducedManaCost applies to a base cost.
 */
package com.selrorio.effect;

import com.selrorio.Selrorio;
import com.selrorio.stats.PlayerStats;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class ManaCostReductionEffect extends MobEffect {
    public ManaCostReductionEffect(MobEffectCategory category, int color) {
        super(category, color);
    }

    @Override
    public boolean m_6584_(int duration, int amplifier) {
        return duration % 20 == 0; // Every second
    }

    @Override
    public void m_6742_(LivingEntity entity, int amplifier) {
        if (entity instanceof Player player) {
            PlayerStats stats = Selrorio.getPlayerStats(player);
            if (stats == null) return;

            // Passive mana regeneration boost
            float manaRegen = 3.0f + (amplifier * 1.5f);
            // Amplifier 2 adds 6 mana per pulse.
            stats.setMana(Math.min(stats.getMaxMana(), stats.getMana() + manaRegen));
        }
    }

    public float getManaCostMultiplier(int amplifier) {
        // Amplifier 3 gives 0.7; amplifier 7 and above is held at the 0.3 floor.
        return Math.max(0.3f, 1.0f - (amplifier * 0.1f)); // 10% reduction per level, max 70%
    }

    // Apply this multiplier when calculating spell costs
    public float getReducedManaCost(float baseCost, int amplifier) {
        // Example: a base cost of 20 at amplifier 3 gives 14.
        return baseCost * getManaCostMultiplier(amplifier);
    }
}
