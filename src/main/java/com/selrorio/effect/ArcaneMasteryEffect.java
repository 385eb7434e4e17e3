/*
 * A status effect that refills a player's mana on a fixed tick interval and shows particles around
 * the holder. It also offers two amplifier-based helpers for other code: a chance roll for free
 * spells and a spell damage multiplier. Mana changes go through PlayerStats and are capped at max
 * mana.
 */
package com.selrorio.effect;

import com.selrorio.Selrorio;
import com.selrorio.stats.PlayerStats;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class ArcaneMasteryEffect extends MobEffect {
    public ArcaneMasteryEffect(MobEffectCategory category, int color) {
        super(category, color);
    }

    @Override
    public boolean m_6584_(int duration, int amplifier) {
        return duration % 40 == 0; // Every 2 seconds
    }

    @Override
    public void m_6742_(LivingEntity entity, int amplifier) {
        // Returns early when m_5776_ is true, so mana and particles change only in levels where it
        // is false.
        if (entity.m_9236_().m_5776_()) return;

        if (entity instanceof Player player) {
            PlayerStats stats = Selrorio.getPlayerStats(player);
            if (stats != null) {
                // Amplifier 0 restores 4 mana per pulse and amplifier 2 restores 8; the sum is
                // clamped to max mana.
                float manaRegen = 4.0f + (amplifier * 2.0f);
                stats.setMana(Math.min(stats.getMaxMana(), stats.getMana() + manaRegen));
            }
        }

        if (entity.m_9236_() instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(ParticleTypes.f_123809_,
                    entity.m_20185_(), entity.m_20186_() + 1, entity.m_20189_(),
                    10, 0.5, 1.0, 0.5, 0.1);
        }
    }

    // Chance for spells to not consume mana
    public boolean shouldSpellBeFree(int amplifier) {
        RandomSource random = RandomSource.m_216327_();
        // The chance is 5% per level, counting amplifier 0 as the first level, so amplifier 3
        // gives 0.2. A new RandomSource is created on every call.
        return random.m_188501_() < (0.05f * (amplifier + 1));
    }

    // Spell power bonus
    public float getSpellDamageBonus(int amplifier) {
        // Amplifier 4 gives 1.2.
        return 1.0f + (amplifier * 0.05f);
    }
}
