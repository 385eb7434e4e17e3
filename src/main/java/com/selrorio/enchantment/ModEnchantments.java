/*
 * Keeps the deferred registry of this mod's enchantments under the "selrorio" namespace. register
 * must be handed the mod event bus so that the queued ENERGY_STEAL entry is actually created when
 * registration runs.
 */
package com.selrorio.enchantment;

import com.selrorio.Selrorio;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModEnchantments {

    public static final DeferredRegister<Enchantment> ENCHANTMENTS = DeferredRegister
            .create(ForgeRegistries.ENCHANTMENTS, "selrorio");

    /**
     * The supplier runs only when the registry fires, not at class load, so ENERGY_STEAL.get() can
     * only be used after registration.
     */
    public static final RegistryObject<Enchantment> ENERGY_STEAL = ENCHANTMENTS.register("energy_steal",
            () -> new EnergyStealEnchantment(Enchantment.Rarity.RARE, EnchantmentCategory.WEAPON, EquipmentSlot.MAINHAND));

    public static void register(IEventBus modEventBus) {
        ENCHANTMENTS.register(modEventBus);
        Selrorio.LOGGER.info("Registering Mod Enchantments for selrorio");
    }
}
