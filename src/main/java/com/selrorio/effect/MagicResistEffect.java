/*
 * A status effect that adds 2.0 to Attributes.f_22284_ through a modifier set in the constructor.
 * Every 100 ticks it raises the value from m_6103_ by 1 through m_7911_, up to a cap that grows
 * with amplifier. getMagicDamageReduction returns a damage multiplier for callers.
 */
package com.selrorio.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class MagicResistEffect extends MobEffect {
    public MagicResistEffect(MobEffectCategory category, int color) {
        super(category, color);
        this.m_19472_(Attributes.f_22284_,
                "FA233E1C-4180-4865-B01B-1A61C5E50001",
                2.0,
                AttributeModifier.Operation.ADDITION);
    }

    @Override
    public boolean m_6584_(int duration, int amplifier) {
        return duration % 100 == 0; // Every 5 seconds
    }

    @Override
    public void m_6742_(LivingEntity entity, int amplifier) {
        float absorptionAmount = entity.m_6103_();
        // The cap is 2 at amplifier 0 and 6 at amplifier 2. A value already at or above the cap is
        // left as it is.
        float maxAbsorption = 2.0f + amplifier * 2.0f;

        if (absorptionAmount < maxAbsorption) {
            entity.m_7911_(Math.min(absorptionAmount + 1.0f, maxAbsorption));
        }
    }

    public float getMagicDamageReduction(int amplifier) {
        // Returns a multiplier, not the reduction itself: amplifier 2 gives 0.7, and amplifier 5
        // or more hits the 0.25 floor.
        return Math.max(0.25f, 1.0f - (amplifier * 0.15f)); // 15% reduction per level, max 75%
    }
}
