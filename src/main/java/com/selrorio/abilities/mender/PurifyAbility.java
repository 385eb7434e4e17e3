/*
 * Deals holy damage, scaled by spell power, only to nearby entities that are Enemy instances, then
 * spawns particles and plays a sound. Next to the radiant burst, the search margin is 6.0 instead
 * of 10.0 and non-Enemy mobs are left alone.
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
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;

public class PurifyAbility extends Ability {

    public PurifyAbility() {
        // The numeric arguments are interpreted by Ability. Among the mender abilities shown, this
        // is the only one whose second numeric argument is not 0.
        super("purify", "Cleanse Corruption", "Damage nearby enemies with holy light", 30, 15, 1000, PlayerStats.ClassType.MENDER);
    }

    @Override
    protected void executeAbility(Player player, PlayerStats stats) {
        // Flat 8 plus 40% of spell power, so spell power 20 gives 8 + 8 = 16 per enemy.
        float damage = 8.0F + (stats.getSpellPower() * 0.4F);

        // Area effect damage
        List<LivingEntity> targets = player.m_9236_().m_6443_(LivingEntity.class,
            player.m_20191_().m_82400_(6.0D),
            entity -> entity instanceof Enemy && entity != player);

        for (LivingEntity target : targets) {
            CombatSystem.dealDamage(player, target, damage, DamageType.HOLY, stats);
        }

        // Visual and sound effects
        if (player.m_9236_() instanceof ServerLevel serverWorld) {
            serverWorld.m_8767_(ParticleTypes.f_123810_,
                player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(),
                15, 1.5, 1.0, 1.5, 0.2);
        }

        player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_11699_, SoundSource.PLAYERS, 1.0F, 1.0F);
    }
}
