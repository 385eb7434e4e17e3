package com.selrorio.enchantment;

import com.selrorio.Selrorio;

import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;

public class ModEnchantments {

    public static final DeferredRegister<Enchantment> ENCHANTMENTS = DeferredRegister
            .create(ForgeRegistries.ENCHANTMENTS, "selrorio");

    public static void register(IEventBus modEventBus) {
        ENCHANTMENTS.register(modEventBus);
        Selrorio.LOGGER.info("Registering Mod Enchantments for selrorio");
    }
}
