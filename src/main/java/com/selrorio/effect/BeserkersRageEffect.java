/*
 * A status effect that adds a flat 2.0 ADDITION modifier to Attributes.f_22281_. Every 10 ticks it
 * reads the ratio of m_21223_ to m_21233_, and below 0.25 it scales the entity's horizontal motion
 * by 1.05. getDamageMultiplier turns the same ratio into a damage multiplier for callers.
 */
package com.selrorio.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class BeserkersRageEffect extends MobEffect {
    public BeserkersRageEffect(MobEffectCategory category, int color) {
        super(category, color);
        this.m_19472_(Attributes.f_22281_,
                "FA233E1C-4180-4865-B01B-BE5E5E5E0001",
                2.0,
                AttributeModifier.Operation.ADDITION);
    }

    @Override
    public boolean m_6584_(int duration, int amplifier) {
        return duration % 10 == 0; // Check every 0.5 seconds
    }

    @Override
    public void m_6742_(LivingEntity entity, int amplifier) {
        // Rage grows as health drops
        float healthPercent = entity.m_21223_() / entity.m_21233_();
        if (healthPercent < 0.5f) {
            // A ratio of 0.5 gives 0 and a ratio of 0 gives 1; for example, a ratio of 0.2 gives
            // 0.6.
            float rageFactor = 1.0f - (healthPercent * 2); // 0.0 to 1.0
            float bonusDamage = rageFactor * (2.0f + amplifier);

            // Berserker speed boost when below 25% HP
            if (healthPercent < 0.25f) {
                // Multiplies the first and third motion components by 1.05 on each pulse and
                // leaves the second unchanged.
                entity.m_20334_(entity.m_20184_().f_82479_ * 1.05,
                        entity.m_20184_().f_82480_,
                        entity.m_20184_().f_82481_ * 1.05);
            }
        }
    }

    public float getDamageMultiplier(LivingEntity entity, int amplifier) {
        float healthPercent = entity.m_21223_() / entity.m_21233_();
        // Example: amplifier 2 at a ratio of 0.6 returns 1.2. At a ratio of 0.2, rageFactor is 0.6
        // and the result is 1.2 + 0.3 = 1.5.
        if (healthPercent >= 0.5f) return 1.0f + (amplifier * 0.1f);

        float rageFactor = 1.0f - (healthPercent * 2);
        return 1.0f + (amplifier * 0.1f) + (rageFactor * 0.5f);
    }
}
