/*
 * Heals the caster and then every nearby player or listed animal, villager or golem by the same
 * amount, which is scaled by spell power, followed by particles and a sound. Each entity's
 * eligibility is decided by testing the text of its entity type against a fixed set of name
 * fragments. A new friendly type is healed only after it is added to that predicate. Each cast
 * applies the heal once.
 */
package com.selrorio.abilities.mender;

import com.selrorio.abilities.Ability;
import com.selrorio.stats.PlayerStats;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class SanctuaryAbility extends Ability {

    public SanctuaryAbility() {
        super("sanctuary", "Sacred Ground", "Heal yourself and nearby allies over time", 40, 0, 500, PlayerStats.ClassType.MENDER);
    }

    @Override
    protected void executeAbility(Player player, PlayerStats stats) {
        // Flat 3 plus 10% of spell power, so spell power 30 gives 3 + 3 = 6 for the caster and for
        // each ally.
        float healAmount = 3.0F + (stats.getSpellPower() * 0.1F);

        // Heal player
        player.m_5634_(healAmount);

        // Heal nearby players and friendly mobs, matched by entity type name (whole names where a hostile
        // type holds the name: piglins, zombie villagers)
        List<LivingEntity> nearbyEntities = player.m_9236_().m_6443_(LivingEntity.class,
            player.m_20191_().m_82400_(8.0D),
            other -> other != player && (other instanceof Player ||
                other.m_6095_().toString().contains("wolf") ||
                other.m_6095_().toString().contains("cat") ||
                other.m_6095_().toString().endsWith(".villager") ||
                other.m_6095_().toString().contains("parrot") ||
                other.m_6095_().toString().contains("horse") ||
                other.m_6095_().toString().contains("donkey") ||
                other.m_6095_().toString().contains("llama") ||
                other.m_6095_().toString().contains("fox") ||
                other.m_6095_().toString().contains("rabbit") ||
                other.m_6095_().toString().contains("goat") ||
                other.m_6095_().toString().contains("sheep") ||
                other.m_6095_().toString().contains("cow") ||
                other.m_6095_().toString().contains("chicken") ||
                other.m_6095_().toString().endsWith(".pig") ||
                other.m_6095_().toString().contains("turtle") ||
                other.m_6095_().toString().contains("iron_golem") ||
                other.m_6095_().toString().contains("snow_golem")));

        // The filter drops the caster with the other != player test, so the caster is healed only
        // once, by the earlier call.
        for (LivingEntity entity : nearbyEntities) {
            entity.m_5634_(healAmount);
        }

        // Visual and sound effects
        if (player.m_9236_() instanceof ServerLevel serverWorld) {
            // As in the other mender abilities, particles need a ServerLevel, while the sound call
            // below runs either way.
            serverWorld.m_8767_(ParticleTypes.f_123809_,
                player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(),
                20, 2.0, 1.0, 2.0, 0.1);
        }

        player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_11737_, SoundSource.PLAYERS, 1.0F, 1.0F);
    }
}
