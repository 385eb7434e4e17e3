/*
 * Deals holy damage to every non-player living entity in a wide area around the caster, scaled by
 * spell power, then spawns particles and plays a sound. The damage is applied through
 * CombatSystem.dealDamage, with one call per target.
 */
package com.selrorio.abilities.mender;

import com.selrorio.abilities.Ability;
import com.selrorio.combat.CombatSystem;
import com.selrorio.combat.damage.DamageType;
import com.selrorio.stats.PlayerStats;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class DivineLightAbility extends Ability {

    public DivineLightAbility() {
        super("divine_light", "Radiant Burst", "Massive area of effect holy damage", 50, 0, 1000, PlayerStats.ClassType.MENDER);
    }

    @Override
    protected void executeAbility(Player player, PlayerStats stats) {
        // Flat 10 plus 60% of spell power, so spell power 20 gives 10 + 12 = 22 per target.
        float damage = 10.0F + (stats.getSpellPower() * 0.6F);

        // Massive area effect
        List<LivingEntity> targets = player.m_9236_().m_6443_(LivingEntity.class,
            player.m_20191_().m_82400_(10.0D),
            entity -> !(entity instanceof Player) && entity != player);

        // Every target in the list gets the same damage value, and an empty list means only the
        // effects play.
        for (LivingEntity target : targets) {
            CombatSystem.dealDamage(player, target, damage, DamageType.HOLY, stats);
        }

        // Visual and sound effects
        if (player.m_9236_() instanceof ServerLevel serverWorld) {
            serverWorld.m_8767_(ParticleTypes.f_123747_,
                player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(),
                25, 2.5, 2.0, 2.5, 0.3);
        }

        player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_12090_, SoundSource.PLAYERS, 1.0F, 1.0F);
    }
}
