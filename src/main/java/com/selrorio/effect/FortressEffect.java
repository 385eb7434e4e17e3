/*
 * A status effect made only of two ADDITION attribute modifiers set in the constructor: 2.0 on
 * Attributes.f_22284_ and 0.2 on Attributes.f_22278_, each under its own fixed UUID string. The
 * tick check always returns false and the tick method does nothing, so the effect acts only
 * through those modifiers.
 */
package com.selrorio.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class FortressEffect extends MobEffect {
    public FortressEffect(MobEffectCategory category, int color) {
        super(category, color);
        this.m_19472_(Attributes.f_22284_,
                "FA233E1C-4180-4865-B01B-F05F5E550001",
                2.0,
                AttributeModifier.Operation.ADDITION);
        this.m_19472_(Attributes.f_22278_,
                "FA233E1C-4180-4865-B01B-F05F5E550002",
                0.2,
                AttributeModifier.Operation.ADDITION);
    }

    @Override
    public boolean m_6584_(int duration, int amplifier) {
        return false;
    }

    @Override
    public void m_6742_(LivingEntity entity, int amplifier) {
    }
}
