/*
 * Adds three fixed attribute modifiers to its holder and does nothing else. m_6584_ returns false
 * for every duration, so no tick selects its empty m_6742_.
 */
package com.selrorio.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

/**
 * Tank effect with bonus armor, toughness and knockback resistance.
 */
public class TranscendantGuardianEffect extends MobEffect {
    /**
     * Each modifier uses its own UUID string, and these must stay distinct from one another and
     * from those in the other effect classes.
     */
    public TranscendantGuardianEffect(MobEffectCategory category, int color) {
        super(category, color);
        
        // Bonus armor
        this.m_19472_(Attributes.f_22284_, "FA233E1C-4180-4865-B01B-EEEA5D000001", 4.0, AttributeModifier.Operation.ADDITION);
        
        // Bonus toughness
        this.m_19472_(Attributes.f_22285_, "FA233E1C-4180-4865-B01B-EEEA5D000002", 2.0, AttributeModifier.Operation.ADDITION);
        
        // Knockback resistance
        this.m_19472_(Attributes.f_22278_, "FA233E1C-4180-4865-B01B-EEEA5D000003", 0.3, AttributeModifier.Operation.ADDITION);
    }

    @Override
    public boolean m_6584_(int duration, int amplifier) {
        // Constant effect
        return false;
    }

    /**
     * Left empty. Any periodic behavior added here would also need m_6584_ above to return true
     * for some durations.
     */
    @Override
    public void m_6742_(LivingEntity entity, int amplifier) {
        // No periodic ticks needed
    }
}
