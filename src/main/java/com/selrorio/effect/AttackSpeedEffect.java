/*
 * A status effect whose whole work is one attribute modifier attached in the constructor: 0.1 with
 * MULTIPLY_TOTAL on Attributes.f_22283_, under a fixed UUID string. Its tick check always returns
 * false and its tick method is empty.
 */
package com.selrorio.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class AttackSpeedEffect extends MobEffect {
    public AttackSpeedEffect(MobEffectCategory category, int color) {
        super(category, color);
        this.m_19472_(Attributes.f_22283_,
                "FA233E1C-4180-4865-B01B-BCCE9785ACA3",
                0.1,
                AttributeModifier.Operation.MULTIPLY_TOTAL);
    }

    @Override
    public boolean m_6584_(int duration, int amplifier) {
        return false;
    }

    @Override
    public void m_6742_(LivingEntity entity, int amplifier) {
    }
}
