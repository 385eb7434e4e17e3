/*
 * An aura effect that runs once per second. It damages every living entity in a box around the
 * holder, skipping the holder itself, dead entities and entities allied with the holder per
 * m_7307_. Each hit target gets a 20% roll for a 40-tick MobEffects.f_19597_ at the same
 * amplifier. Range and damage both grow with amplifier, and a ring of particles is drawn at the
 * range distance. getChaosDamageMultiplier is a separate helper for callers.
 */
package com.selrorio.effect;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;

public class ChaoseFieldEffect extends MobEffect {
    public ChaoseFieldEffect(MobEffectCategory category, int color) {
        super(category, color);
    }

    @Override
    public boolean m_6584_(int duration, int amplifier) {
        return duration % 20 == 0; // Every second
    }

    @Override
    public void m_6742_(LivingEntity entity, int amplifier) {
        if (entity.m_9236_().m_5776_()) return;

        // Amplifier 0 gives range 4 and 2 damage; amplifier 2 gives range 6 and 4 damage.
        double range = 4.0 + (amplifier * 1.0);
        float damage = 2.0f + (amplifier * 1.0f);

        // Get nearby entities
        List<LivingEntity> nearbyEntities = entity.m_9236_().m_6443_(
                LivingEntity.class,
                entity.m_20191_().m_82400_(range),
                target -> target != entity && !target.m_7307_(entity) && target.m_6084_()
        );

        // Apply chaos effect to nearby entities
        DamageSource chaosSource = entity.m_269291_().m_269425_();
        // The damage source built above is shared by all targets, and each target rolls its 20%
        // chance separately using the holder's random source.
        for (LivingEntity target : nearbyEntities) {
            // Chaos damage
            target.m_6469_(chaosSource, damage);

            // Random chaos effects
            if (entity.m_217043_().m_188501_() < 0.2f) {
                target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 40, amplifier));
            }
        }

        // Visual chaos field
        if (entity.m_9236_() instanceof ServerLevel serverLevel) {
            for (int i = 0; i < 8; i++) {
                // Places eight points 45 degrees apart on a circle of radius range, one block
                // above the entity. The search area is a box, so its corners reach past this ring.
                double angle = (2 * Math.PI) * (i / 8.0);
                double px = entity.m_20185_() + Math.cos(angle) * range;
                double pz = entity.m_20189_() + Math.sin(angle) * range;

                serverLevel.m_8767_(ParticleTypes.f_123760_,
                        px, entity.m_20186_() + 1, pz,
                        3, 0.2, 0.5, 0.2, 0.01);
            }
        }
    }

    public float getChaosDamageMultiplier(int amplifier) {
        // Amplifier 3 gives 1.6.
        return 1.0f + (amplifier * 0.2f);
    }
}
