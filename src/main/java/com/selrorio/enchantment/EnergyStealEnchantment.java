/*
 * Grants the attacking player a random amount of both mana and stamina each time this
 * enchantment's post-attack hook fires, with the amount growing by one point per level above 1.
 * The other overrides set the cost formula, a level cap of 3 and weapon-only applicability.
 * ModEnchantments constructs and registers it.
 */
package com.selrorio.enchantment;

import com.selrorio.Selrorio;
import com.selrorio.stats.PlayerStats;

import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;

public class EnergyStealEnchantment extends Enchantment {

    public EnergyStealEnchantment(Rarity rarity, EnchantmentCategory category, EquipmentSlot... slots) {
        super(rarity, category, slots);
    }

    @Override
    public int m_6183_(int level) { // Define minimum cost
        // Each level adds 8: level 1 gives 5, level 2 gives 13 and level 3 gives 21.
        return 5 + (level - 1) * 8;
    }

    @Override
    public int m_6175_(int level) { // Define maximum cost
        return super.m_6183_(level) + 50;
    }

    @Override
    public int m_6586_() { // Maximum level
        return 3;
    }

    @Override
    public boolean m_6081_(ItemStack stack) { // Can this enchantment be applied to this item type?
        // The check uses the WEAPON category whatever category was passed to the constructor.
        return EnchantmentCategory.WEAPON.m_7454_(stack.m_41720_());
    }

    @Override
    public void m_7677_(LivingEntity attacker, Entity target, int level) {
        // Non-player attackers, and players for whom getPlayerStats returns null, gain nothing,
        // but the parent call at the end still runs.
        if (attacker instanceof Player player) {
            PlayerStats stats = Selrorio.getPlayerStats(player);
            if (stats != null) {
                RandomSource random = attacker.m_217043_();
                // The level term adds 0 at level 1 and 2 at level 3, so a max-level hit gives 5 to
                // 10. Mana and stamina are rolled separately, so their gains usually differ.
                int manaRegen = random.m_188503_(6) + 3 + (level - 1); // 3 to 8 + bonus
                int staminaRegen = random.m_188503_(6) + 3 + (level - 1); // 3 to 8 + bonus

                stats.setMana(stats.getMana() + manaRegen, player);
                stats.setStamina(stats.getStamina() + staminaRegen, player);
            }
        }
        super.m_7677_(attacker, target, level);
    }
}
