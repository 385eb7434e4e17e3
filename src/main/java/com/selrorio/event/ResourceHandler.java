package com.selrorio.event;

import com.selrorio.Selrorio;
import com.selrorio.combat.damage.DamageType;
import com.selrorio.stats.PlayerStats;
import com.selrorio.stats.PlayerStatsSyncPacket;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "selrorio")
public class ResourceHandler {

    /**
     * Keyed by UUID and created on first sight. This class never removes entries.
     */
    private static final Map<UUID, PlayerResourceState> playerStates = new HashMap<>();
    private static final int TICKS_PER_SECOND = 20;
    private static final int STAMINA_REGEN_DELAY_SECONDS = 2;
    /**
     * 2 * 20 = 40 ticks.
     */
    private static final int STAMINA_REGEN_DELAY_TICKS = STAMINA_REGEN_DELAY_SECONDS * TICKS_PER_SECOND;

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return; // Only run logic at the end of the server tick
        }

        if (event.getServer() == null) {
            return;
        }

        // Iterate through all players currently on the server
        for (ServerPlayer player : event.getServer().m_6846_().m_11314_()) {
            PlayerStats stats = Selrorio.getPlayerStats(player);
            if (stats == null) {
                continue;
            }

            UUID playerId = player.m_20148_();
            PlayerResourceState state = playerStates.computeIfAbsent(playerId, k -> new PlayerResourceState());

            boolean isSprinting = player.m_20142_();
            boolean statsChanged = false; // Track if we need to send a sync packet

            // --- Stamina Logic ---
            if (isSprinting) {
                // Sprinting Stamina Decay Logic
                float decayAmount = 0.05f;
                // At 0.05 per tick, sprinting drains 1.0 per second. At 0 stamina nothing changes
                // and no sync is flagged.
                if (stats.getStamina() > 0) {
                    float newStamina = Math.max(0, stats.getStamina() - decayAmount);
                    stats.setStamina(newStamina, player);
                    statsChanged = true;
                }
                // Reset regen timer while sprinting
                state.staminaExhaustionTimer = 0;
            } else {
                // Start regen timer
                state.staminaExhaustionTimer++;
                // Regen begins on the 40th consecutive non-sprinting tick. At 0.1 per tick it
                // restores 2.0 per second, clamped to the maximum.
                if (state.staminaExhaustionTimer >= STAMINA_REGEN_DELAY_TICKS) {
                    // Stamina Regen Logic (after delay)
                    float regenAmount = 0.1f; // Per-tick regen
                    if (stats.getStamina() < stats.getMaxStamina()) {
                        float newStamina = Math.min(stats.getMaxStamina(), stats.getStamina() + regenAmount);
                        stats.setStamina(newStamina, player);
                        statsChanged = true;
                    }
                }
            }
            // --- End Stamina Logic ---


            // --- Mana Regeneration Logic (per second) ---
            if (player.f_19797_ % TICKS_PER_SECOND == 0) { // Update mana, passives and attributes once per second
                if (stats.getMana() < stats.getMaxMana()) {
                    float regenAmount = 1.0f; // Regen mana per second
                    // Clamped against the previous max mana, because applyStatAttributes updates
                    // the max after this step.
                    float newMana = Math.min(stats.getMaxMana(), stats.getMana() + regenAmount);
                    stats.setMana(newMana, player);
                    statsChanged = true; // Mark that a sync is needed
                }

                // --- Passive Ability Trigger Logic --- 
                stats.triggerPassiveAbility(player);
                // --------------------------------------

                // --- Apply Stat Attributes and Effects --- 
                applyStatAttributes(player, stats);
                // ----------------------------------------
            }
            // --- End Mana Regeneration Logic ---

            // --- Ability Cooldown Logic ---
            stats.tickCooldowns();
            // --- End Ability Cooldown Logic ---

            // Sync data to client if any resource changed, and otherwise every 2 ticks
            if (statsChanged || player.f_19797_ % 2 == 0) {
                PlayerStatsSyncPacket.sendTo(player, stats);
            }
        }
    }
    /**
     * Apply stat-based attributes and effects to the player
     */
    private static void applyStatAttributes(ServerPlayer player, PlayerStats stats) {
        // Debug logging
        System.out.println("Applying stats for player " + player.m_7755_().getString() + ":");
        System.out.println("  Strength: " + stats.getStrength() + ", Agility: " + stats.getAgility() + 
                          ", Vitality: " + stats.getVitality() + ", Intelligence: " + stats.getIntelligence());
        System.out.println("  MaxMana: " + stats.getMaxMana() + ", MaxStamina: " + stats.getMaxStamina() + 
                          ", Defense: " + stats.getDefense() + ", MagicDefense: " + stats.getMagicDefense());
        
        // ATTACK_DAMAGE: Base 1.0 + (strength * 0.2)
        double baseAttack = 1.0;
        // For example, strength 10 gives 1.0 + 2.0 = 3.0.
        double strengthBonus = stats.getStrength() * 0.2;
        player.m_21051_(Attributes.f_22281_).m_22100_(baseAttack + strengthBonus);
        
        // MOVEMENT_SPEED: Base 0.1 + (agility * 0.002)
        double baseSpeed = 0.1;
        // For example, agility 15 gives 0.1 + 0.03 = 0.13.
        double agilityBonus = stats.getAgility() * 0.002;
        player.m_21051_(Attributes.f_22279_).m_22100_(baseSpeed + agilityBonus);
        
        // MAX_HEALTH: Base 20 + (vitality * 0.5)
        double baseHealth = 20.0;
        // For example, vitality 10 gives 20 + 5 = 25.0.
        double vitalityBonus = stats.getVitality() * 0.5;
        player.m_21051_(Attributes.f_22276_).m_22100_(baseHealth + vitalityBonus);
        
        // MAX_MANA: Set Max Mana based on class and intelligence
        int classBaseMaxMana;
        
        switch (stats.getClassType()) {
            case MENDER -> classBaseMaxMana = 150;    // Highest mana
            case HARVESTER -> classBaseMaxMana = 80;        // Lowest mana
            case ECHO -> classBaseMaxMana = 120;             // Medium-high mana
            case GUARDIAN -> classBaseMaxMana = 100;        // Base mana
            default -> classBaseMaxMana = 100;
        }

        // Intelligence always adds more max mana
        int intelligenceBonus = stats.getIntelligence() * 1;
        // For example, MENDER with intelligence 20 gives 150 + 20 = 170. Classes not listed use
        // 100.
        int newMaxMana = classBaseMaxMana + intelligenceBonus;
            
        stats.setMaxMana(newMaxMana, player);
        
        // Apply defense as armor: max defense + (defense * 2)
        int baseDefense = stats.getMaxDefense();
        
        int defenseBonus = stats.getDefense() * 2;
        // For example, max defense 5 and defense 3 give 5 + 6 = 11.
        player.m_21051_(Attributes.f_22284_).m_22100_(baseDefense + defenseBonus);
       
        // Calculate magic defense reduction for all magic types, capped at 25%
        int magicDefenseBonus = stats.getMagicDefense();
        // Each point is worth 5%, up to 25%. Magic defense 3 gives 0.15, and 5 or more gives 0.25.
        double magicReduction = Math.min(magicDefenseBonus * 0.05, 0.25);
        
        // Apply reduction to all magic damage types
        for (DamageType type : DamageType.values()) {
            switch (type) {
                case FIRE, COLD, LIGHTNING, ENERGY, DARK, HOLY, CORRUPTION, PSYCHIC, VOID, TESSARECTION -> {
                    stats.setMagicDamageReduction(type, magicReduction);
                }
                default -> stats.setMagicDamageReduction(type, 0.0);
            }
        }

        
        // Set up stat-based effects
        if (stats.getAgility() >= 15 && !player.m_21023_(MobEffects.f_19596_)) {
            player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 120, 0, false, false, false));
        }
        
        if (stats.getVitality() >= 15 && !player.m_21023_(MobEffects.f_19617_)) {
            player.m_7292_(new MobEffectInstance(MobEffects.f_19617_, 120, 0, false, false, false));
        }
        
        if (stats.getDefense() >= 8 && !player.m_21023_(MobEffects.f_19606_)) {
            player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 120, 0, false, false, false));
        }
        
        if (stats.getStrength() >= 15 && !player.m_21023_(MobEffects.f_19600_)) {
            player.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 120, 0, false, false, false));
        }
    }
    // Simple helper class to store timers per player
    private static class PlayerResourceState {
        public int staminaExhaustionTimer = 0;
    }
}
