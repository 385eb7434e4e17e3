/*
 * Registers the mod's items through a deferred register in the "selrorio" namespace: a spawn egg
 * bound to ModEntities.SUNDERED_WRAITH and a coin item. register must be given the mod event bus,
 * which both attaches the deferred entries and subscribes addCreative. addCreative then adds only
 * the spawn egg to one tab, so the coin is not placed in any tab by this code.
 */
package com.selrorio.item;

import com.selrorio.Selrorio;
import com.selrorio.entity.ModEntities;

import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraftforge.common.ForgeSpawnEggItem;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModItems {
    /**
     * The supplier lambdas below run only once this register is attached to a bus in register, so
     * the RegistryObject fields cannot be resolved to items before registration has happened.
     */
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "selrorio");

    // Custom spawn eggs for modded mobs
    public static final RegistryObject<Item> SUNDERED_WRAITH_SPAWN_EGG = ITEMS.register("sundered_wraith_spawn_egg",
            () -> new ForgeSpawnEggItem(ModEntities.SUNDERED_WRAITH, 0x2A2A2A, 0x4A90E2,
                    new Item.Properties()));

    // Selrorio coin item
    public static final RegistryObject<Item> SELRORIO_COIN = ITEMS.register("selrorio_coin",
            () -> new Item(new Item.Properties().m_41487_(64)));

    public static void register(IEventBus eventBus) {
        ITEMS.register(eventBus);

        // Register to creative tabs
        eventBus.addListener(ModItems::addCreative);

        Selrorio.LOGGER.info("Registering Mod Items for selrorio");
    }

    /**
     * The tab key is compared with == against CreativeModeTabs.f_256731_; for any other tab the
     * event is left untouched.
     */
    private static void addCreative(BuildCreativeModeTabContentsEvent event) {
        if (event.getTabKey() == CreativeModeTabs.f_256731_) {
            event.accept(SUNDERED_WRAITH_SPAWN_EGG);
        }
    }
}
