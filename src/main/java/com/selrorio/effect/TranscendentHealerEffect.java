/*
 * Heals its holder, heals nearby damaged entities that pass the m_7307_ test, and restores mana
 * for a player holder with stats. All of this happens on ticks where the remaining duration is a
 * multiple of 40. Unlike most effects here, it adds no attribute modifiers.
 * getHealingOutputMultiplier is a separate calculation.
 */
package com.selrorio.effect;

import com.selrorio.Selrorio;
import com.selrorio.stats.PlayerStats;

import java.util.List;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * Massive healing effect that affects allies in range.
 */
public class TranscendentHealerEffect extends MobEffect {
    public TranscendentHealerEffect(MobEffectCategory category, int color) {
        super(category, color);
    }

    @Override
    public boolean m_6584_(int duration, int amplifier) {
        return duration % 40 == 0; // Every 2 seconds
    }

    @Override
    public void m_6742_(LivingEntity entity, int amplifier) {
        // Returns before any healing or mana step when m_5776_ is true for the holder's level.
        if (entity.m_9236_().m_5776_()) return;

        // Heal self
        float selfHeal = 1.0f + (amplifier * 0.5f);
        // The self heal is skipped when m_21223_ has reached m_21233_.
        if (entity.m_21223_() < entity.m_21233_()) {
            entity.m_5634_(selfHeal);
        }

        // Find and heal allies in range
        double range = 10.0 + (amplifier * 2.0);
        // Amplifier 2 gives a 14 block radius, 1.0 per ally and 2.0 for the holder.
        float groupHeal = 0.5f + (amplifier * 0.25f);
        
        // Unlike the other effects' filters, this one also drops targets already at full health,
        // so every listed ally can take the heal.
        List<LivingEntity> nearbyAllies = entity.m_9236_().m_6443_(
            LivingEntity.class,
            entity.m_20191_().m_82400_(range),
            target -> target != entity && target.m_7307_(entity) && target.m_6084_() && target.m_21223_() < target.m_21233_()
        );

        for (LivingEntity ally : nearbyAllies) {
            ally.m_5634_(groupHeal);
        }

        // Mana regen bonus
        if (entity instanceof Player player) {
            PlayerStats stats = Selrorio.getPlayerStats(player);
            if (stats != null) {
                // Amplifier 1 gives 15 mana each pulse, capped at getMaxMana.
                float manaRegen = 10.0f + (amplifier * 5.0f);
                stats.setMana(Math.min(stats.getMaxMana(), stats.getMana() + manaRegen));
            }
        }
    }

    /**
     * Calculate healing output multiplier.
     */
    public float getHealingOutputMultiplier(int amplifier) {
        // Amplifier 0 gives 1.0 and amplifier 4 gives 2.0.
        return 1.0f + (amplifier * 0.25f); // 25% more healing per level
    }
}
