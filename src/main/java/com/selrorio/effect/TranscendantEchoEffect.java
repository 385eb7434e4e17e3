/*
 * Adds flat attack and multiplied speed modifiers to its holder. When the remaining duration is a
 * multiple of 10, it damages each nearby living entity that fails the m_7307_ test with the holder
 * and, by chance, applies MobEffects.f_19613_ to it. A particle burst then follows.
 * getEchoDamageMultiplier is a separate calculation.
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
 * Echo effect that periodically damages nearby enemies.
 */
public class TranscendantEchoEffect extends MobEffect {
    /**
     * The two modifier UUID strings must stay distinct from every other effect's.
     */
    public TranscendantEchoEffect(MobEffectCategory category, int color) {
        super(category, color);
        
        // Attack damage bonus
        this.m_19472_(Attributes.f_22281_, "FA233E1C-4180-4865-B01B-E4EC40000001", 4.0, AttributeModifier.Operation.ADDITION);
        
        // Movement speed bonus
        this.m_19472_(Attributes.f_22279_, "FA233E1C-4180-4865-B01B-E4EC40000002", 0.2, AttributeModifier.Operation.MULTIPLY_TOTAL);
    }

    @Override
    public boolean m_6584_(int duration, int amplifier) {
        return duration % 10 == 0; // Every 0.5 seconds
    }

    @Override
    public void m_6742_(LivingEntity entity, int amplifier) {
        // Returns before any search, damage or particle when m_5776_ is true for the holder's
        // level.
        if (entity.m_9236_().m_5776_()) return;

        // Amplifier 2 gives a 7 block radius and 2.5 damage per hit. Because a pulse comes every
        // 10 ticks, each target takes that hit about twice a second.
        double range = 5.0 + (amplifier * 1.0);
        float echoDamage = 1.5f + (amplifier * 0.5f);

        // This is the inverse of the ally filter in ProtectionAuraEffect. The holder and entities
        // for which m_6084_ is false are skipped, and an empty list leaves only the particle
        // burst.
        List<LivingEntity> nearbyEnemies = entity.m_9236_().m_6443_(
            LivingEntity.class,
            entity.m_20191_().m_82400_(range),
            target -> target != entity && !target.m_7307_(entity) && target.m_6084_()
        );

        for (LivingEntity target : nearbyEnemies) {
            // Echo damage
            target.m_6469_(entity.m_269291_().m_269425_(), echoDamage);
            
            // 15% chance to weaken the target
            if (entity.m_217043_().m_188501_() < 0.15f) {
                // The roll is made separately for each target on each pulse, from the holder's
                // random source, so several targets can be affected in one pulse. The 40 tick
                // duration outlasts the 10 tick gap.
                target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 40, amplifier));
            }
        }

        // Visual effect
        if (entity.m_9236_() instanceof ServerLevel serverLevel) {
            // Particle burst around the entity
            serverLevel.m_8767_(ParticleTypes.f_123810_,
                entity.m_20185_(), entity.m_20186_() + 0.5, entity.m_20189_(),
                8, 1.0, 0.5, 1.0, 0.05);
        }
    }

    /**
     * Get echo damage multiplier.
     */
    public float getEchoDamageMultiplier(int amplifier) {
        // Amplifier 0 gives 1.0 and amplifier 2 gives 1.5.
        return 1.0f + (amplifier * 0.25f); // 25% more per level
    }
}
