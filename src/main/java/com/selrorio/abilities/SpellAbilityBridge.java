/*
 * Converts between Ability instances and SpellSystem.SpellType values and checks that a pair
 * agrees on ID, costs and cooldown. Ability-to-type goes through SpellSystem's ID lookup, and
 * type-to-ability through the type's own getAbility. getAbilityData builds a display record for
 * the HUD from the SpellType found for a class and key, taking only the description from the
 * linked Ability.
 */
package com.selrorio.abilities;

import com.selrorio.combat.SpellSystem;
import com.selrorio.stats.PlayerStats.ClassType;

/**
 * Maps between SpellSystem spell types and Ability instances.
 */
public class SpellAbilityBridge {
    
    /**
     * Get the SpellType that corresponds to an Ability
     */
    public static SpellSystem.SpellType getSpellTypeForAbility(Ability ability) {
        if (ability == null) return null;
        // The match is by ability ID alone, so the result depends on SpellSystem having a type
        // registered under that ID.
        return SpellSystem.getSpellTypeFromAbilityId(ability.getId());
    }
    
    /**
     * Get the Ability that corresponds to a SpellType
     */
    public static Ability getAbilityForSpellType(SpellSystem.SpellType spellType) {
        if (spellType == null) return null;
        // Null input yields null rather than an exception.
        return spellType.getAbility();
    }
    
    /**
     * Check if an Ability and SpellType are properly mapped and equivalent
     */
    public static boolean areEquivalent(Ability ability, SpellSystem.SpellType spellType) {
        // A null on either side gives false. Otherwise ID, mana, stamina and cooldown are compared
        // in turn, and the first mismatch returns false. Name and description are not compared.
        if (ability == null || spellType == null) return false;
        
        // Check that IDs match
        if (!ability.getId().equals(spellType.getAbilityId())) return false;
        
        // Check that costs match
        if (ability.getManaCost() != spellType.getManaCost()) return false;
        if (ability.getStaminaCost() != spellType.getStaminaCost()) return false;
        if (ability.getCooldownTicks() != spellType.getCooldownTicks()) return false;
        
        return true;
    }
    
    /**
     * Get ability info for UI display
     */
    public static AbilityData getAbilityData(ClassType classType, char key) {
        // Returns null when SpellAbilityManager finds no SpellType for this class and key.
        SpellSystem.SpellType spellType = SpellAbilityManager.getSpellTypeForKey(classType, key);
        if (spellType == null) return null;
        
        Ability ability = spellType.getAbility();
        // Costs, cooldown and name come from the SpellType, not the Ability. When the type has no
        // ability, the description falls back to "Class ability".
        return new AbilityData(
            spellType.getDisplayName(),
            ability != null ? ability.getDescription() : "Class ability",
            spellType.getManaCost(),
            spellType.getStaminaCost(),
            spellType.getCooldownTicks(),
            spellType.getAbilityId()
        );
    }
    
    /**
     * Simple data class for ability information
     */
    public static class AbilityData {
        public final String name;
        public final String description;
        public final int manaCost;
        public final int staminaCost;
        public final int cooldownTicks;
        public final String abilityId;
        
        public AbilityData(String name, String description, int manaCost, int staminaCost, 
                          int cooldownTicks, String abilityId) {
            this.name = name;
            this.description = description;
            this.manaCost = manaCost;
            this.staminaCost = staminaCost;
            this.cooldownTicks = cooldownTicks;
            this.abilityId = abilityId;
        }
        
        public String getTooltip() {
            // Cooldown is shown in seconds at 20 ticks per second; for example, 100 ticks prints
            // as "5.0s".
            return String.format("%s\n%s\nMana: %d | Stamina: %d | Cooldown: %.1fs",
                name, description, manaCost, staminaCost, cooldownTicks / 20f);
        }
    }
}
