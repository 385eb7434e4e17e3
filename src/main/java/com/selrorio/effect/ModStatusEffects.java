/*
 * Declares each of the mod's custom effects as an entry in one Forge DeferredRegister under the
 * selrorio namespace. Each entry pairs a registry name with a supplier that builds the effect
 * class with its category and ARGB color. The suppliers are not run here. The entries come into
 * being only after register attaches MOB_EFFECTS to the mod event bus, so that call must come
 * before any RegistryObject below is read.
 */
package com.selrorio.effect;

import com.selrorio.Selrorio;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Central registry for all custom status effects added by this mod.
 */
public class ModStatusEffects {
    /**
     * The namespace is the literal "selrorio" and the names below are paths within it, so each
     * must be unique in this register and use only the lowercase characters a resource location
     * allows.
     */
    public static final DeferredRegister<MobEffect> MOB_EFFECTS = 
            DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, "selrorio");

    // Combat Effects
    public static final RegistryObject<MobEffect> BERSERKERS_RAGE = 
            MOB_EFFECTS.register("berserkers_rage",
                    () -> new BeserkersRageEffect(MobEffectCategory.BENEFICIAL, 0xFF440000));
    
    public static final RegistryObject<MobEffect> CRITICAL_DAMAGE_BONUS = 
            MOB_EFFECTS.register("critical_damage_bonus",
                    () -> new CritDamageEffect(MobEffectCategory.BENEFICIAL, 0xFFF0E040));
    
    public static final RegistryObject<MobEffect> ATTACK_SPEED_BONUS = 
            MOB_EFFECTS.register("attack_speed_bonus",
                    () -> new AttackSpeedEffect(MobEffectCategory.BENEFICIAL, 0xFF00FF88));

    // Magical Effects
    public static final RegistryObject<MobEffect> SPELL_DAMAGE_MULTIPLIER = 
            MOB_EFFECTS.register("spell_damage_multiplier",
                    () -> new SpellAndAbilityDamageEffect(MobEffectCategory.BENEFICIAL, 0xFF0088FF));
    
    public static final RegistryObject<MobEffect> MANA_COST_REDUCTION = 
            MOB_EFFECTS.register("mana_cost_reduction",
                    () -> new ManaCostReductionEffect(MobEffectCategory.BENEFICIAL, 0xFF8800FF));
    
    public static final RegistryObject<MobEffect> ARCANE_MASTERY_CHANCE = 
            MOB_EFFECTS.register("arcane_mastery_chance",
                    () -> new ArcaneMasteryEffect(MobEffectCategory.BENEFICIAL, 0xFFFFAA00));

    // Defensive Effects
    public static final RegistryObject<MobEffect> MAGIC_RESISTANCE = 
            MOB_EFFECTS.register("magic_resistance",
                    () -> new MagicResistEffect(MobEffectCategory.BENEFICIAL, 0xFF00FFFF));
    
    public static final RegistryObject<MobEffect> FORTRESS_MODE = 
            MOB_EFFECTS.register("fortress_mode",
                    () -> new FortressEffect(MobEffectCategory.BENEFICIAL, 0xFF888888));
    
    /**
     * This is the only HARMFUL entry; every other effect in this register is BENEFICIAL.
     */
    public static final RegistryObject<MobEffect> MOVEMENT_PENALTY = 
            MOB_EFFECTS.register("movement_penalty",
                    () -> new SlowdownButMoreDamageEffect(MobEffectCategory.HARMFUL, 0xFF666666));

    // Utility Effects
    public static final RegistryObject<MobEffect> HEALING_AMPLIFICATION = 
            MOB_EFFECTS.register("healing_amplification",
                    () -> new HealAmpEffect(MobEffectCategory.BENEFICIAL, 0xFF00FF00));
    
    public static final RegistryObject<MobEffect> ENERGY_DRAIN_MULTIPLIER = 
            MOB_EFFECTS.register("energy_drain_multiplier",
                    () -> new EnergyDrainEffect(MobEffectCategory.BENEFICIAL, 0xFFFF8800));

    // Ultimate Effects
    public static final RegistryObject<MobEffect> CHAOS_FIELD_POWER = 
            MOB_EFFECTS.register("chaos_field_power",
                    () -> new ChaoseFieldEffect(MobEffectCategory.BENEFICIAL, 0xFF8800FF));
    
    public static final RegistryObject<MobEffect> PROTECTION_AURA = 
            MOB_EFFECTS.register("protection_aura",
                    () -> new ProtectionAuraEffect(MobEffectCategory.BENEFICIAL, 0xFF88FF88));

    /**
     * Its color, 0xFF00FFFF, is also used by magic resistance. Its class adds no attribute
     * modifiers, so all its work happens in its periodic ticks.
     */
    public static final RegistryObject<MobEffect> TRANSCENDENT_HEALER = 
            MOB_EFFECTS.register("transcendent_healer",
                    () -> new TranscendentHealerEffect(MobEffectCategory.BENEFICIAL, 0xFF00FFFF));
    
    /**
     * The string, not the class name, is the registry id, so renaming the class leaves the id
     * unchanged while editing the string changes it.
     */
    public static final RegistryObject<MobEffect> TRANSCENDENT_HARVESTER = 
            MOB_EFFECTS.register("transcendent_harvester",
                    () -> new TranscendantHarvesterEffect(MobEffectCategory.BENEFICIAL, 0xFFFFAA00));
    
            /**
             * Colors need not be distinct: 0xFF8800FF is shared with mana cost reduction and chaos
             * field power.
             */
            public static final RegistryObject<MobEffect> TRANSCENDENT_ECHO = 
            MOB_EFFECTS.register("transcendent_echo",
                    () -> new TranscendantEchoEffect(MobEffectCategory.BENEFICIAL, 0xFF8800FF));
                                                        
    public static final RegistryObject<MobEffect> TRANSCENDENT_GUARDIAN = 
    MOB_EFFECTS.register("transcendent_guardian",
            () -> new TranscendantGuardianEffect(MobEffectCategory.BENEFICIAL, 0xFF88FF88));

    /**
     * Must be given the mod's own event bus. Without this call none of the RegistryObject fields
     * above ever receives a value.
     */
    public static void register(IEventBus modEventBus) {
        MOB_EFFECTS.register(modEventBus);
        // The log line marks the hook-up to the bus, not the moment the effects themselves are
        // built.
        Selrorio.LOGGER.info("Registering Mod Status Effects for selrorio");
    }
}
