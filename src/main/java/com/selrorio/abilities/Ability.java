package com.selrorio.abilities;

import com.selrorio.capability.PlayerStatsProvider;
import com.selrorio.stats.PlayerStats;
import com.selrorio.stats.PlayerStats.ClassType;

import net.minecraft.world.entity.player.Player;

/**
 * Base ability class for spell abilities
 * Abilities are activated with keybindings and cost mana/stamina
 */
public abstract class Ability {
    
    protected final String id; // Unique ability identifier
    protected final String name; // Display name
    protected final String description; // What the ability does
    protected final int manaCost;
    protected final int staminaCost;
    protected final int cooldownTicks;
    protected final ClassType requiredClass;
    
    public Ability(String id, String name, String description, int manaCost, int staminaCost, 
                   int cooldownTicks, ClassType requiredClass) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.manaCost = manaCost;
        this.staminaCost = staminaCost;
        this.cooldownTicks = cooldownTicks;
        this.requiredClass = requiredClass;
    }
    
    /**
     * Check if the ability can be activated
     */
    public boolean canUse(Player player, char key) {
        PlayerStats stats = player.getCapability(PlayerStatsProvider.PLAYER_STATS).orElse(null);
        if (stats == null) return false;
        // A required class of NONE means any class, including NONE, may use the ability.
        if (stats.getClassType() != requiredClass && requiredClass != ClassType.NONE) return false;
        
        return stats.canCastSpell(key, manaCost, staminaCost, cooldownTicks);
    }
    
    /**
     * Execute the ability effect
     */
    public boolean use(Player player, char key) {
        // canUse fetches the stats itself, so use looks them up again below.
        if (!canUse(player, key)) return false;
        
        PlayerStats stats = player.getCapability(PlayerStatsProvider.PLAYER_STATS).orElse(null);
        if (stats == null) return false;
        
        // ECHO class: 15% chance to cast without consuming mana or stamina
        if (stats.getClassType() == ClassType.ECHO && player.m_9236_().f_46441_.m_188501_() < 0.15f) {
            // On this path castSpell is skipped entirely, so only the cooldown is recorded, and it
            // is recorded after the effect runs.
            executeAbility(player, stats);
            // Cooldown still applies
            stats.setAbilityCooldown(key, cooldownTicks);
            return true;
        }
        
        // Cast the spell (consumes resources and sets cooldown)
        stats.castSpell(key, manaCost, staminaCost, cooldownTicks, player);
        
        // Apply ability effect
        executeAbility(player, stats);
        
        return true;
    }
    
    /**
     * Override this to implement ability-specific logic
     */
    protected abstract void executeAbility(Player player, PlayerStats stats);
    
    // Getters
    public String getId() {
        return id;
    }
    
    public String getName() {
        return name;
    }
    
    public String getDescription() {
        return description;
    }
    
    public int getManaCost() {
        return manaCost;
    }
    
    public int getStaminaCost() {
        return staminaCost;
    }
    
    public int getCooldownTicks() {
        return cooldownTicks;
    }
    
    public ClassType getRequiredClass() {
        return requiredClass;
    }
    
    /**
     * Get tooltip showing ability cost and cooldown
     */
    public String getTooltip() {
        // Cooldown is converted from ticks to seconds at 20 ticks per second, so 30 ticks shows as
        // "1.5s".
        return String.format("%s\n%s\nMana: %d | Stamina: %d | Cooldown: %.1fs", 
            name, description, manaCost, staminaCost, cooldownTicks / 20f);
    }
}
