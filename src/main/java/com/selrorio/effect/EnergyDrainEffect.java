/*
 * A status effect that, once per second, works only for a player with stats. It counts the living,
 * non-allied entities around that player, adds mana per entity and deals a small drain damage to
 * each. Range, mana per entity and damage all grow with amplifier. Holders that are not players,
 * and players without stats, are left alone.
 */
package com.selrorio.effect;

import com.selrorio.Selrorio;
import com.selrorio.stats.PlayerStats;

import java.util.List;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class EnergyDrainEffect extends MobEffect {
    public EnergyDrainEffect(MobEffectCategory category, int color) {
        super(category, color);
    }

    @Override
    public boolean m_6584_(int duration, int amplifier) {
        return duration % 20 == 0; // Every second
    }

    @Override
    public void m_6742_(LivingEntity entity, int amplifier) {
        if (entity instanceof Player player) {
            PlayerStats stats = Selrorio.getPlayerStats(player);
            if (stats == null) return;

            // Restore mana based on nearby enemies
            double range = 8.0 + (amplifier * 2.0);
            // Amplifier 0 searches 8 blocks out and amplifier 2 searches 12. The filter excludes
            // the holder, allies per m_7307_, and entities for which m_6084_ is false.
            List<LivingEntity> nearbyEntities = entity.m_9236_().m_6443_(
                    LivingEntity.class,
                    entity.m_20191_().m_82400_(range),
                    target -> target != entity && !target.m_7307_(entity) && target.m_6084_()
            );

            int entitiesInRange = nearbyEntities.size();
            if (entitiesInRange > 0) {
                // Gain mana based on number of enemies
                float manaGain = entitiesInRange * (2.0f + amplifier);
                // Example: 3 entities at amplifier 1 give 3 * 3 = 9 mana, clamped to max mana.
                stats.setMana(Math.min(stats.getMaxMana(), stats.getMana() + manaGain));

                // Drain damage to enemies
                float drainDamage = 0.5f + (amplifier * 0.25f);
                // Drain damage is 0.5 plus 0.25 per level, so it is 1.0 at amplifier 2.
                for (LivingEntity target : nearbyEntities) {
                    if (target.m_6469_(entity.m_269291_().m_269425_(), drainDamage)) {
                    }
                }
            }
        }
    }

    public float getDrainMultiplier(int amplifier) {
        // Amplifier 2 gives 1.5.
        return 1.0f + (amplifier * 0.25f);
    }
}
