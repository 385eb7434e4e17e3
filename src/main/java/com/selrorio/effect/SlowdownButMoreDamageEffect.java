package com.selrorio.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

/**
 * Movement penalty with increased attack and spell power.
 */
public class SlowdownButMoreDamageEffect extends MobEffect {
    /**
     * The -0.25 speed modifier uses MULTIPLY_TOTAL, scaling the final speed. The 4.0 attack bonus
     * is flat.
     */
    public SlowdownButMoreDamageEffect(MobEffectCategory category, int color) {
        super(category, color);
        
        // Movement speed penalty
        this.m_19472_(Attributes.f_22279_, "FA233E1C-4180-4865-B01B-510DEED10001", -0.25, AttributeModifier.Operation.MULTIPLY_TOTAL);
        // Attack damage bonus
        this.m_19472_(Attributes.f_22281_, "FA233E1C-4180-4865-B01B-510DEED10002", 4.0, AttributeModifier.Operation.ADDITION);
    }

    /**
     * The effect works only through its modifiers, so no pulse is scheduled.
     */
    @Override
    public boolean m_6584_(int duration, int amplifier) {
        // Constant effect
        return false;
    }

    @Override
    public void m_6742_(LivingEntity entity, int amplifier) {
        // No periodic ticks needed
    }

    /**
     * Get the damage multiplier for spells and abilities.
     */
    public float getDamageMultiplier(int amplifier) {
        // This is uncapped: amplifier 0 gives 1.0, 1 gives 1.2, and 5 gives 2.0.
        return 1.0f + (amplifier * 0.2f); // 20% more damage per level
    }
}
