/*
 * Gives its holder fixed armor and toughness modifiers. On ticks where the remaining duration is a
 * multiple of 60, it grants MobEffects.f_19606_ to nearby living entities that pass the m_7307_
 * test with the holder, then draws a particle ring at the search radius.
 * getDamageReductionMultiplier is a separate calculation.
 */
package com.selrorio.effect;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

/**
 * Defensive protection aura that shields nearby allies.
 */
public class ProtectionAuraEffect extends MobEffect {
    /**
     * Each modifier has its own UUID string, and these must stay distinct from those in the other
     * effect classes.
     */
    public ProtectionAuraEffect(MobEffectCategory category, int color) {
        super(category, color);
        
        // Bonus armor
        this.m_19472_(Attributes.f_22284_, "FA233E1C-4180-4865-B01B-B50FACEA0001", 2.0, AttributeModifier.Operation.ADDITION);
        // Bonus armor toughness
        this.m_19472_(Attributes.f_22285_, "FA233E1C-4180-4865-B01B-B50FACEA0002", 1.0, AttributeModifier.Operation.ADDITION);
    }

    /**
     * For an effect with 200 ticks left, the durations 180, 120 and 60 pass this test.
     */
    @Override
    public boolean m_6584_(int duration, int amplifier) {
        // Check every 3 seconds (60 ticks)
        return duration % 60 == 0;
    }

    /**
     * Each pulse gives every matching entity 80 ticks of the granted effect. That outlasts the 60
     * tick gap, so the effect is renewed before it runs out while allies stay in range. Its level
     * is capped at amplifier 2.
     */
    @Override
    public void m_6742_(LivingEntity entity, int amplifier) {
        // Returns before any search, effect or particle when m_5776_ is true for the holder's
        // level.
        if (entity.m_9236_().m_5776_()) return;

        // Amplifier 0 gives 6 and amplifier 2 gives 10. The same value inflates the search box and
        // sets the particle ring's radius.
        double range = 6.0 + (amplifier * 2.0);
        
        // Find allies in range
        List<LivingEntity> nearbyAllies = entity.m_9236_().m_6443_(
            LivingEntity.class, 
            entity.m_20191_().m_82400_(range),
            target -> target != entity && target.m_7307_(entity) && target.m_6084_()
        );

        // Grant protection effects to allies
        for (LivingEntity ally : nearbyAllies) {
            // Resistance effect
            ally.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 80, Math.min(amplifier, 2)));
        }

        // Visual effect
        if (entity.m_9236_() instanceof ServerLevel serverLevel) {
            // Protective ring of particles
            for (int i = 0; i < 8; i++) {
                // Eight points at 45 degree steps. For example, i = 2 gives the angle π/2, so px
                // is the holder's x and pz is its z plus range.
                double angle = Math.PI * 2 * (i / 8.0);
                double px = entity.m_20185_() + Math.cos(angle) * range;
                double pz = entity.m_20189_() + Math.sin(angle) * range;
                
                serverLevel.m_8767_(ParticleTypes.f_123749_,
                    px, entity.m_20186_() + 0.5, pz,
                    2, 0.1, 0.1, 0.1, 0.01);
            }
        }
    }

    /**
     * Calculate the damage reduction multiplier.
     */
    public float getDamageReductionMultiplier(int amplifier) {
        // Amplifier 0 gives 1.0 and 4 gives 0.8; from 6 upward the result stays at the 0.7 floor.
        return Math.max(0.7f, 1.0f - (amplifier * 0.05f)); // 5% damage reduction per level (min 70%)
    }
}
