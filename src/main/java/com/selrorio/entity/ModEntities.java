package com.selrorio.entity;

import com.selrorio.Selrorio;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Handles the registration of all custom entities for the Selrorio mod.
 */
public class ModEntities {
    // Register all custom entities
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "selrorio");

    // Entity registry objects
    public static final RegistryObject<EntityType<SunderedWraithEntity>> SUNDERED_WRAITH = ENTITY_TYPES.register("sundered_wraith",
            () -> EntityType.Builder.m_20704_(SunderedWraithEntity::new, MobCategory.MONSTER)
                    .m_20699_(1.3F, 2.3F) // Entity dimensions (width, height)
                    .m_20719_() // Fire immune
                    .m_20712_("sundered_wraith"));


    /**
     * Register entities and add event listeners
     */
    public static void register(IEventBus modEventBus) {
        // Connects the deferred entity types to the mod bus so they are built during registration.
        ENTITY_TYPES.register(modEventBus);
        // Attributes are added by a separate listener on the same bus. Each living entity type
        // defined here needs a matching put in registerAttributes.
        modEventBus.addListener(ModEntities::registerAttributes);
        Selrorio.LOGGER.info("Registering Mod Entities for selrorio");
    }
    
    /**
     * Register entity attributes for creatures
     */
    public static void registerAttributes(EntityAttributeCreationEvent event) {
        // SUNDERED_WRAITH is filled in by the time this event fires. The attribute values come
        // from the entity class, so they live in one place.
        event.put(SUNDERED_WRAITH.get(), SunderedWraithEntity.createSunderedWraithAttributes().m_22265_());
    }
}
