/*
 * A status effect with no tick behavior: its tick check returns false and its tick method is
 * empty. Its only use is the helper that gives a critical hit multiplier from the amplifier.
 */
package com.selrorio.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;

public class CritDamageEffect extends MobEffect {
    public CritDamageEffect(MobEffectCategory category, int color) {
        super(category, color);
    }

    @Override
    public boolean m_6584_(int duration, int amplifier) {
        return false;
    }

    @Override
    public void m_6742_(LivingEntity entity, int amplifier) {
    }

    // Multiplier for critical hit damage
    public float getCriticalDamageMultiplier(int amplifier) {
        // Example: amplifier 4 gives 1.2.
        return 1.0f + (amplifier * 0.05f); // +5% crit damage per level
    }
}
