/*
 * Adds fixed attack damage and attack speed modifiers. When the remaining duration is a multiple
 * of 20, it counts nearby living entities that fail the m_7307_ test with the holder. For a player
 * holder with stats, that count raises mana up to its maximum. For any holder, a non-empty list
 * also heals it by an amount set by the amplifier. A particle puff ends each pulse, and
 * getEnergyDrainMultiplier is a separate calculation.
 */
package com.selrorio.effect;

import com.selrorio.Selrorio;
import com.selrorio.stats.PlayerStats;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;

/**
 * Mana regeneration effect that scales with nearby enemies.
 */
public class TranscendantHarvesterEffect extends MobEffect {
    public TranscendantHarvesterEffect(MobEffectCategory category, int color) {
        super(category, color);
        
        // Attack damage bonus
        this.m_19472_(Attributes.f_22281_, "FA233E1C-4180-4865-B01B-42A54E570001", 3.0, AttributeModifier.Operation.ADDITION);
        
        // Attack speed bonus
        this.m_19472_(Attributes.f_22283_, "FA233E1C-4180-4865-B01B-42A54E570002", 0.3, AttributeModifier.Operation.MULTIPLY_TOTAL);
    }

    @Override
    public boolean m_6584_(int duration, int amplifier) {
        return duration % 20 == 0; // Every second
    }

    @Override
    public void m_6742_(LivingEntity entity, int amplifier) {
        // Returns before any search, mana, heal or particle when m_5776_ is true for the holder's
        // level.
        if (entity.m_9236_().m_5776_()) return;

        // Amplifier 1 gives a 10 block radius.
        double range = 8.0 + (amplifier * 2.0);
        
        // Count nearby enemies
        List<LivingEntity> nearbyEnemies = entity.m_9236_().m_6443_(
            LivingEntity.class,
            entity.m_20191_().m_82400_(range),
            target -> target != entity && !target.m_7307_(entity) && target.m_6084_()
        );

        // Only players gain mana; other holders still get the heal below.
        if (entity instanceof Player player) {
            PlayerStats stats = Selrorio.getPlayerStats(player);
            // With no stats, the mana step is skipped for this pulse, but the heal still runs.
            if (stats != null) {
                // Base mana regen + bonus per enemy + bonus per level
                float manaGain = 5.0f + (amplifier * 2.0f) + (nearbyEnemies.size() * 2.0f);
                // For example, amplifier 1 with 3 enemies gives 5 + 2 + 6 = 13 mana, and at 95 of
                // 100 mana the result is capped at 100.
                stats.setMana(Math.min(stats.getMaxMana(), stats.getMana() + manaGain));
            }
        }

        // Lifesteal based on enemies nearby
        if (!nearbyEnemies.isEmpty()) {
            // The heal depends on the amplifier alone, not on how many enemies are near. Amplifier
            // 2 gives 1.0 per pulse.
            float lifesteal = 0.5f + (amplifier * 0.25f);
            entity.m_5634_(lifesteal);
        }

        // Visual effect
        if (entity.m_9236_() instanceof ServerLevel serverLevel) {
            // Draw energy from nearby enemies
            serverLevel.m_8767_(ParticleTypes.f_123771_,
                entity.m_20185_(), entity.m_20186_() + 1.0, entity.m_20189_(),
                5, 0.5, 0.5, 0.5, 0.01);
        }
    }

    /**
     * Get energy drain multiplier.
     */
    public float getEnergyDrainMultiplier(int amplifier) {
        // Amplifier 2 gives 1.6.
        return 1.0f + (amplifier * 0.3f); // 30% increased per level
    }
}
