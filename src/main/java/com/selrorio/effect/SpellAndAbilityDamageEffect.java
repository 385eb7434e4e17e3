package com.selrorio.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

/**
 * Increases all spell and ability damage based on effect amplifier.
 */
public class SpellAndAbilityDamageEffect extends MobEffect {
    /**
     * The flat attack bonus is separate from the multipliers below. This class only computes
     * those, and callers must apply them.
     */
    public SpellAndAbilityDamageEffect(MobEffectCategory category, int color) {
        super(category, color);
        
        // Attack damage bonus
        this.m_19472_(Attributes.f_22281_, "FA233E1C-4180-4865-B01B-5BE11D18E001", 1.0, AttributeModifier.Operation.ADDITION);
    }

    @Override
    public boolean m_6584_(int duration, int amplifier) {
        // This effect doesn't tick, it's a constant modifier
        return false;
    }

    @Override
    public void m_6742_(LivingEntity entity, int amplifier) {
        // No periodic effects needed for this buff
    }

    /**
     * Calculate the spell damage multiplier.
     */
    public float getSpellDamageMultiplier(int amplifier) {
        // This is uncapped, so amplifier 2 gives 1.3.
        return 1.0f + (amplifier * 0.15f); // 15% increased per level
    }

    /**
     * Get cooldown reduction for abilities.
     */
    public float getCooldownReduction(int amplifier) {
        // Amplifier 4 gives 0.8, and the 0.5 floor is reached at amplifier 10.
        return Math.max(0.5f, 1.0f - (amplifier * 0.05f)); // 5% reduced per level (minimum 50%)
    }
}
