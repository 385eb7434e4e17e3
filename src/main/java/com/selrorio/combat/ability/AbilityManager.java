/*
 * Maps the four ability keys Z, X, C and V to the spells of the player's class, and answers
 * casting, tooltip and cooldown queries for them. The constructor fetches the class spell array
 * once from SpellSystem, using the class type held in PlayerStats. Every method then turns a key
 * into an index in that array through getSpellForKey. Unlock state, resources and remaining
 * cooldowns stay in PlayerStats, keyed by the same char, so casting and display read the same
 * records.
 */
package com.selrorio.combat.ability;

import com.selrorio.combat.SpellSystem;
import com.selrorio.stats.PlayerStats;

import net.minecraft.world.entity.player.Player;

public class AbilityManager {
    private final Player player;
    private final PlayerStats stats;
    /**
     * Filled once in the constructor, so a later change to the class type in stats does not change
     * which spells this instance uses.
     */
    private final SpellSystem.SpellType[] classSpells;

    public AbilityManager(Player player, PlayerStats stats) {
        this.player = player;
        this.stats = stats;
        this.classSpells = SpellSystem.getClassSpells(stats.getClassType());
    }

    // Handle ability key press
    public boolean useAbility(char key) {
        // Check if ability is unlocked
        if (!stats.isAbilityUnlocked(key)) {
            // The unlock check runs before the key lookup, so a locked key never builds a Spell.
            return false;
        }

        SpellSystem.SpellType spellType = getSpellForKey(key);
        if (spellType == null) {
            return false;
        }

        // A new Spell is built for each cast, and the original key char, not the array index, is
        // passed on to cast.
        SpellSystem.Spell spell = new SpellSystem.Spell(spellType, player, stats);
        return spell.cast(key);
    }

    // Get spell for ability key
    private SpellSystem.SpellType getSpellForKey(char key) {
        // The key is lowercased first, so 'Z' and 'z' both give index 0; any other char gives -1.
        int index = switch (Character.toLowerCase(key)) {
            case 'z' -> 0;
            case 'x' -> 1;
            case 'c' -> 2;
            case 'v' -> 3;
            default -> -1;
        };

        // The bounds check also covers classes with fewer than four spells: with three spells, 'v'
        // maps to index 3 and null is returned.
        if (index >= 0 && index < classSpells.length) {
            return classSpells[index];
        }
        return null;
    }

    // Get ability name for display
    public String getAbilityName(char key) {
        SpellSystem.SpellType spell = getSpellForKey(key);
        return spell != null ? spell.getDisplayName() : "None";
    }

    // Get ability description for tooltip
    public String getAbilityDescription(char key) {
        SpellSystem.SpellType spell = getSpellForKey(key);
        if (spell == null) {
            return "No ability assigned";
        }

        // Cooldown ticks are divided by 20 for the seconds field, so a 100-tick cooldown is shown
        // as 5.0s.
        return String.format("%s\nMana: %d | Stamina: %d | Cooldown: %.1fs",
                spell.getDisplayName(),
                spell.getManaCost(),
                spell.getStaminaCost(),
                spell.getCooldownTicks() / 20.0f);
    }

    // Check if player can use ability
    public boolean canUseAbility(char key) {
        SpellSystem.SpellType spell = getSpellForKey(key);
        if (spell == null) {
            return false;
        }

        return stats.canCastSpell(key, spell.getManaCost(), spell.getStaminaCost(),
                spell.getCooldownTicks());
    }

    // Get cooldown progress (0.0 to 1.0)
    public float getCooldownProgress(char key) {
        int currentCooldown = stats.getAbilityCooldown(key);
        SpellSystem.SpellType spell = getSpellForKey(key);

        if (spell == null || currentCooldown <= 0) {
            return 1.0f; // Ready
        }

        // Example: 30 ticks left of a 120-tick cooldown gives 1 - 0.25 = 0.75. An unassigned key,
        // or a remaining cooldown of zero or less, returns 1.0 earlier.
        return 1.0f - (currentCooldown / (float) spell.getCooldownTicks());
    }
}
