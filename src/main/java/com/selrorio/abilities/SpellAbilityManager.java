package com.selrorio.abilities;

import com.selrorio.Selrorio;
import com.selrorio.combat.SpellSystem;
import com.selrorio.stats.PlayerStats;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

/**
 * Manager class that bridges SpellSystem and Ability system
 */
public class SpellAbilityManager {
    
    /**
     * Try to use an ability by key press
     * Returns true if successful, false if failed (missing resources, locked, on cooldown, etc.)
     */
    public static boolean useSpellAbility(Player player, char key) {
        // Without stats nothing can be cast, and no message is sent in that case.
        PlayerStats stats = Selrorio.getPlayerStats(player);
        if (stats == null) return false;
        
        // Must have chosen a class
        if (!stats.hasChosenClass()) {
            if (player instanceof ServerPlayer serverPlayer) {
                serverPlayer.m_213846_(Component.m_237113_("You must choose a class first!"));
            }
            return false;
        }
        
        // Check if ability is unlocked
        if (!stats.isAbilityUnlocked(key)) {
            // This level is only shown in the lock message; reaching it does not unlock anything
            // here.
            int requiredLevel = getRequiredLevelForKey(key);
            
            // Check if this ability should be unlocked based on skill tree
            boolean canUnlockViaSkillTree = false;
            // Only X and C can be unlocked from this method, each needing its skill node plus
            // level 3 or 7. Z, V and any other locked key fall through to the message and fail.
            if (key == 'x' || key == 'X') {
                canUnlockViaSkillTree = stats.isSkillNodeUnlocked("ability_unlock_x") && stats.getLevel() >= 3;
            } else if (key == 'c' || key == 'C') {
                canUnlockViaSkillTree = stats.isSkillNodeUnlocked("ability_unlock_c") && stats.getLevel() >= 7;
            }
            
            // Still locked: tell the player the unlock level
            if (!canUnlockViaSkillTree) {
                if (player instanceof ServerPlayer serverPlayer) {
                    serverPlayer.m_213846_(Component.m_237113_(
                        String.format("Ability %c unlocks at level %d", 
                                     Character.toUpperCase(key), requiredLevel)));
                }
                return false;
            }
            
            // Unlock the ability
            stats.setAbilityUnlocked(key, true, player);
        }
        
        // Get the spell for this key and class
        SpellSystem.Spell spell = SpellSystem.createSpell(stats.getClassType(), key, player, stats);
        // A key with no spell for the class is rejected before the cooldown is read.
        if (spell == null) {
            if (player instanceof ServerPlayer serverPlayer) {
                serverPlayer.m_213846_(Component.m_237113_("No ability assigned to this key!"));
            }
            return false;
        }
        
        // Check if ability is on cooldown
        if (stats.getAbilityCooldown(key) > 0) {
            if (player instanceof ServerPlayer serverPlayer) {
                SpellSystem.SpellType spellType = getSpellTypeForKey(stats.getClassType(), key);
                // Without a SpellType for the key no cooldown message is sent, but the press still
                // fails.
                if (spellType != null) {
                    // For example, 380 ticks left shows as 19.0 seconds.
                    float cooldownSeconds = stats.getAbilityCooldown(key) / 20.0f; // Convert ticks to seconds
                    serverPlayer.m_5661_(
                        Component.m_237113_(String.format("%s on cooldown: %.1f seconds", 
                                                       spellType.getDisplayName(), 
                                                       cooldownSeconds)),
                        true
                    );
                }
            }
            return false;
        }
        
        // Try to cast the ability
        boolean success = spell.cast(key);
        
        if (player instanceof ServerPlayer serverPlayer) {
            SpellSystem.SpellType spellType = getSpellTypeForKey(stats.getClassType(), key);
            if (spellType != null) {
                // Any false result from cast is reported as a resource shortage, using the
                // SpellType's costs.
                if (!success) {
                    // Ability failed - likely not enough stamina/mana
                    serverPlayer.m_5661_(
                        Component.m_237113_(String.format("Not enough resources! Need %d mana, %d stamina", 
                                                       spellType.getManaCost(), 
                                                       spellType.getStaminaCost())),
                        true
                    );
                } else {
                    // Ability succeeded - show the ability name
                    serverPlayer.m_5661_(
                        Component.m_237113_("Used: " + spellType.getDisplayName()),
                        true
                    );
                }
            }
        }
        
        return success;
    }
    
    /**
     * Get the spell type for a specific key and class
     */
    public static SpellSystem.SpellType getSpellTypeForKey(PlayerStats.ClassType classType, char key) {
        SpellSystem.SpellType[] spells = SpellSystem.getClassSpells(classType);
        
        // Keys are case-insensitive. Z, X, C and V map to slots 0 to 3 in the order getClassSpells
        // returns.
        int index = switch (Character.toLowerCase(key)) {
            case 'z' -> 0; // Slot 1
            case 'x' -> 1; // Slot 2
            case 'c' -> 2; // Slot 3
            case 'v' -> 3; // Slot 4
            default -> -1;
        };
        
        // A class with fewer than four spells, or an unmapped key, gets null instead of an
        // out-of-range read.
        if (index >= 0 && index < spells.length) {
            return spells[index];
        }
        
        return null;
    }
    
    /**
     * Get required level for ability unlock
     */
    private static int getRequiredLevelForKey(char key) {
        return switch (Character.toLowerCase(key)) {
            case 'z' -> 1;  // Z unlocks at level 1
            case 'x' -> 5;  // X unlocks at level 5
            case 'c' -> 10; // C unlocks at level 10
            case 'v' -> 15; // V unlocks at level 15
            // Unmapped keys report 999, which only ever appears in the lock message.
            default -> 999;
        };
    }
    
    /**
     * Get ability tooltip text
     */
    public static String getAbilityTooltip(PlayerStats stats, char key) {
        SpellSystem.SpellType spellType = getSpellTypeForKey(stats.getClassType(), key);
        if (spellType == null) {
            return "No ability assigned";
        }
        
        // Try to get specific ability instance for detailed tooltip
        Ability ability = spellType.getAbility();
        // Tooltips are tried in order: the SpellType's own ability, then a fresh instance, then
        // generic text built from the SpellType fields.
        if (ability != null) {
            return ability.getTooltip();
        }
        
        // Try to create individual ability class instance
        ability = spellType.createAbilityInstance();
        // The generic fallback shows the cooldown in seconds, so 200 ticks shows as 10.0s.
        if (ability != null) {
            return ability.getTooltip();
        }
        
        // Fallback to generic tooltip
        return String.format(
            "%s\n%s\nMana: %d | Stamina: %d | Cooldown: %.1fs",
            spellType.getDisplayName(),
            "Individual ability class: " + spellType.getAbilityClass().getSimpleName(),
            spellType.getManaCost(),
            spellType.getStaminaCost(),
            spellType.getCooldownTicks() / 20.0f
        );
    }
    
    /**
     * Check if an ability can be used
     */
    public static boolean canUseAbility(PlayerStats stats, char key) {
        SpellSystem.SpellType spellType = getSpellTypeForKey(stats.getClassType(), key);
        if (spellType == null) return false;
        
        // Class choice and unlock state are not checked here. The answer rests on canCastSpell
        // with the SpellType's costs and cooldown.
        return stats.canCastSpell(key, spellType.getManaCost(), 
                                  spellType.getStaminaCost(), 
                                  spellType.getCooldownTicks());
    }
}
