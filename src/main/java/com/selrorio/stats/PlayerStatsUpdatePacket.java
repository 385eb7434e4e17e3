/*
 * Carries a client's request to change its player's stats to the server as an action name plus an
 * NBT compound tag. The static send helpers build the tag with the keys each handler reads. On the
 * server, handle runs on the game thread, looks up the sender's PlayerStats and picks a private
 * handler by the action string. It then returns the whole stats object to the client through
 * PlayerStatsSyncPacket. The handlers validate the tag themselves, reply by chat message, and take
 * skill-node costs and names from two fixed tables.
 */
package com.selrorio.stats;

import com.selrorio.Selrorio;
import com.selrorio.abilities.SpellAbilityManager;
import com.selrorio.combat.SpellSystem;
import com.selrorio.network.ModNetworking;
import com.selrorio.skills.SkillTreeSystem;

import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraftforge.network.NetworkEvent;

public class PlayerStatsUpdatePacket {
    private final CompoundTag nbt;
    private final String action;

    // Constructor with action
    public PlayerStatsUpdatePacket(String action, CompoundTag nbt) {
        this.action = action;
        this.nbt = nbt;
    }

    // Packet encoding with action first
    public void write(FriendlyByteBuf buf) {
        // The action string goes first and read takes it first; changing either order breaks
        // decoding.
        buf.m_130070_(this.action);
        buf.m_130079_(this.nbt);
    }

    // Packet decoding with action
    public static PlayerStatsUpdatePacket read(FriendlyByteBuf buf) {
        String action = buf.m_130277_();
        CompoundTag nbt = buf.m_130260_();
        return new PlayerStatsUpdatePacket(action, nbt);
    }

    // Packet handling
    public void handle(Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();

        // Work is queued onto the server game thread so stats change there rather than on the
        // network thread.
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            // A packet with no sending player is dropped without a reply.
            if (player != null) {
                PlayerStats stats = Selrorio.getPlayerStats(player);
                // Returning here also skips the sync below, so the client gets no update.
                if (stats == null) return; // Handle null stats

                // Case names must match the strings the send helpers pass; after any action,
                // including refused or unknown ones, the full stats are synced back to the client.
                switch (action) {
                    case "use_spell_ability" -> handleSpellAbility(player, stats, nbt);
                    case "unlock_skill_node" -> handleSkillNodeUnlock(player, stats, nbt);
                    case "allocate_attribute_point" -> handleAttributeAllocation(player, stats, nbt);
                    case "reset_skill_tree" -> handleSkillTreeReset(player, stats, nbt);
                    case "select_class" -> handleClassSelection(player, stats, nbt);
                    case "use_second_wind" -> handleSecondWindActivation(player, stats, nbt);
                    case "ability_level_up" -> handleAbilityLevelUp(player, stats, nbt);
                    case "unlock_skill_tree_node" -> {
                        // This action reads the key nodeId, not the unlockNodeId key used by
                        // unlock_skill_node, and leaves the cost and checks to
                        // PlayerStats.unlockSkill.
                        String nodeId = nbt.m_128461_("nodeId");
                        boolean success = stats.unlockSkill(nodeId, player);
                        if (!success) {
                            player.m_213846_(Component.m_237113_("Cannot unlock skill: " + nodeId)
                                .m_130940_(ChatFormatting.RED));
                        }
                    }
                    default -> {
                        // Fallback: the server keeps its own stats; the client's data is not taken
                        player.m_213846_(Component.m_237113_("Unknown action: " + action).m_130940_(ChatFormatting.RED));
                    }
                }

                // Sync stats back to client
                PlayerStatsSyncPacket.sendTo(player, stats);
            }
        });

        context.setPacketHandled(true);
    }

    // Helper method to send this packet to server
    public static void sendToServer(String action, CompoundTag nbt) {
        ModNetworking.sendToServer(new PlayerStatsUpdatePacket(action, nbt));
    }

    // Hook for server-side packet registration
    public static void registerServerReceiver() {
        // Intentionally empty
    }

    /**
     * Only the first character of abilityKey is used, so "zq" acts as 'z'; its case is passed
     * unchanged to SpellAbilityManager.
     */
    private static void handleSpellAbility(ServerPlayer player, PlayerStats stats, CompoundTag nbt) {
        if (!nbt.m_128441_("abilityKey")) {
            player.m_213846_(Component.m_237113_("Invalid ability packet - missing key"));
            return;
        }

        String keyStr = nbt.m_128461_("abilityKey");
        if (keyStr.isEmpty()) {
            player.m_213846_(Component.m_237113_("Invalid ability key"));
            return;
        }

        char key = keyStr.charAt(0);
        boolean success = SpellAbilityManager.useSpellAbility(player, key);

        // A failed cast is only logged on the server; the player gets no message here.
        if (!success) {
            System.err.println("Failed to use spell ability " + key + " for player " + player.m_7755_().getString());
        }
    }

    /**
     * Refuses in this order: missing key, canUnlockSkillNode, too few points, already unlocked.
     * Points are taken before the node is marked unlocked. Example: with 5 points, str2 (cost 2)
     * leaves 3 points and shows "Champion's Power".
     */
    private static void handleSkillNodeUnlock(ServerPlayer player, PlayerStats stats, CompoundTag nbt) {
        if (!nbt.m_128441_("unlockNodeId")) {
            player.m_213846_(Component.m_237113_("Invalid skill unlock packet"));
            return;
        }

        String nodeId = nbt.m_128461_("unlockNodeId");

        // Check if node can be unlocked (not yet unlocked, enough skill points)
        if (!canUnlockSkillNode(stats, nodeId)) {
            player.m_213846_(Component.m_237113_("Cannot unlock skill node: " + nodeId));
            return;
        }

        // Check skill point costs
        int skillPointCost = getSkillPointCost(nodeId);
        if (stats.getSkillPoints() < skillPointCost) {
            player.m_213846_(Component.m_237113_("Not enough skill points!").m_130940_(ChatFormatting.RED));
            return;
        }

        // Check if already unlocked
        if (stats.isSkillNodeUnlocked(nodeId)) {
            player.m_213846_(Component.m_237113_("Skill node already unlocked!").m_130940_(ChatFormatting.YELLOW));
            return;
        }

        // Deduct skill points and unlock node
        stats.setSkillPoints(stats.getSkillPoints() - skillPointCost, player);
        stats.unlockSkillNode(nodeId, player);

        // Send success message
        String nodeName = getSkillNodeDisplayName(nodeId);
        // Unlisted IDs show as the raw ID and cost the default 1 point.
        player.m_213846_(Component.m_237113_("Unlocked: " + nodeName).m_130940_(ChatFormatting.GREEN));

        // Sound feedback
        player.m_5496_(SoundEvents.f_12496_, 1.0F, 1.2F);
    }

    /**
     * A missing attribute or amount, or a negative amount, is refused; zero passes and allocates
     * nothing. Example: with 4 points, amount 3 and attribute "Strength", strength rises by 3 and
     * 1 point is left.
     */
    private static void handleAttributeAllocation(ServerPlayer player, PlayerStats stats, CompoundTag nbt) {
        if (!nbt.m_128441_("attribute") || !nbt.m_128441_("amount") || nbt.m_128451_("amount") < 0) {
            player.m_213846_(Component.m_237113_("Invalid attribute allocation packet"));
            return;
        }

        String attribute = nbt.m_128461_("attribute");
        int amount = nbt.m_128451_("amount");

        // The point check runs before the name is matched, but points are only taken in a matching
        // case, so an unknown name costs nothing.
        if (stats.getAttributePoints() < amount) {
            player.m_213846_(Component.m_237113_("Not enough attribute points!").m_130940_(ChatFormatting.RED));
            return;
        }

        // Matching ignores case through toLowerCase; each case raises the attribute first and then
        // takes the points.
        switch (attribute.toLowerCase()) {
            case "strength" -> {
                stats.setStrength(stats.getStrength() + amount, player);
                stats.setAttributePoints(stats.getAttributePoints() - amount, player);
                player.m_213846_(Component.m_237113_("Allocated " + amount + " points to Strength").m_130940_(ChatFormatting.GREEN));
            }
            case "agility" -> {
                stats.setAgility(stats.getAgility() + amount, player);
                stats.setAttributePoints(stats.getAttributePoints() - amount, player);
                player.m_213846_(Component.m_237113_("Allocated " + amount + " points to Agility").m_130940_(ChatFormatting.GREEN));
            }
            case "vitality" -> {
                stats.setVitality(stats.getVitality() + amount, player);
                stats.setAttributePoints(stats.getAttributePoints() - amount, player);
                player.m_213846_(Component.m_237113_("Allocated " + amount + " points to Vitality").m_130940_(ChatFormatting.GREEN));
            }
            case "intelligence" -> {
                stats.setIntelligence(stats.getIntelligence() + amount, player);
                stats.setAttributePoints(stats.getAttributePoints() - amount, player);
                player.m_213846_(Component.m_237113_("Allocated " + amount + " points to Intelligence").m_130940_(ChatFormatting.GREEN));
            }
            default -> {
                player.m_213846_(Component.m_237113_("Invalid attribute: " + attribute).m_130940_(ChatFormatting.RED));
            }
        }
    }

    /**
     * The tag is not read; the whole reset is left to SkillTreeSystem.
     */
    private static void handleSkillTreeReset(ServerPlayer player, PlayerStats stats, CompoundTag nbt) {
        SkillTreeSystem.resetSkillTreeServer(stats, player);
    }

    private static void handleClassSelection(ServerPlayer player, PlayerStats stats, CompoundTag nbt) {
        if (!nbt.m_128441_("className")) {
            player.m_213846_(Component.m_237113_("Invalid class selection packet"));
            return;
        }

        String className = nbt.m_128461_("className");

        // valueOf needs a ClassType constant name after uppercasing, so any casing of one is
        // accepted and other names throw into the catch. The name is parsed before the
        // already-chosen check, so a bad name is reported as invalid even for a player who has a
        // class.
        try {
            PlayerStats.ClassType classType =
                PlayerStats.ClassType.valueOf(className.toUpperCase());

            // Check if player already has a class
            if (stats.hasChosenClass()) {
                player.m_213846_(Component.m_237113_("You have already chosen a class!").m_130940_(ChatFormatting.RED));
                return;
            }

            // Set the class
            stats.setClassType(classType, player);
            // A second selection is stopped by hasChosenClass above, so the 3 skill points and the
            // z and Z unlocks below are granted once per chosen flag.
            stats.setHasChosenClass(true);

            // Give starting bonuses
            stats.setSkillPoints(stats.getSkillPoints() + 3, player);

            // Unlock basic abilities
            stats.setAbilityUnlocked('z', true, player);
            stats.setAbilityUnlocked('Z', true, player);

            // Send success message
            player.m_213846_(Component.m_237113_("You have chosen the " + classType.name() + " class!").m_130940_(ChatFormatting.GOLD));
            player.m_213846_(Component.m_237113_(stats.getClassLore()).m_130940_(ChatFormatting.GRAY));
            player.m_213846_(Component.m_237113_("Your Z ability is now unlocked!").m_130940_(ChatFormatting.GREEN));
            player.m_213846_(Component.m_237113_("You received 3 skill points to start your journey!").m_130940_(ChatFormatting.GREEN));

            // Sound feedback
            player.m_5496_(SoundEvents.f_12496_, 1.0F, 1.0F);

        } catch (IllegalArgumentException e) {
            // Any IllegalArgumentException from the try block lands here, not only one from
            // valueOf.
            player.m_213846_(Component.m_237113_("Invalid class: " + className).m_130940_(ChatFormatting.RED));
        }
    }

    private static void handleSecondWindActivation(ServerPlayer player, PlayerStats stats, CompoundTag nbt) {
        // canActivateSecondWind decides; on success both effects last 100 ticks, with amplifiers 1
        // and 0.
        if (stats.canActivateSecondWind()) {
            stats.activateSecondWind(player);
            player.m_213846_(Component.m_237113_("Second Wind activated!").m_130940_(ChatFormatting.GOLD));

            // Status effects
            player.m_7292_(new MobEffectInstance(
                MobEffects.f_19605_, 100, 1));
            player.m_7292_(new MobEffectInstance(
                MobEffects.f_19606_, 100, 0));

            // Play activation sound
            player.m_5496_(SoundEvents.f_12513_, 1.0F, 1.0F);
        } else {
            // Check why it can't be activated
            int cooldownSeconds = stats.getSecondWindCooldownSeconds();
            // A positive cooldown is shown in seconds; otherwise another condition in
            // canActivateSecondWind failed.
            if (cooldownSeconds > 0) {
                player.m_213846_(Component.m_237113_("Second Wind on cooldown: " + cooldownSeconds + " seconds").m_130940_(ChatFormatting.RED));
            } else {
                player.m_213846_(Component.m_237113_("Second Wind conditions not met").m_130940_(ChatFormatting.RED));
            }
        }
    }

    /**
     * The level comes from the stored stats and the tag plays no part. Lower- and upper-case keys
     * are unlocked together, but only the lower-case one is checked.
     */
    private static void handleAbilityLevelUp(ServerPlayer player, PlayerStats stats, CompoundTag nbt) {
        // Unlocks any abilities the player's current level qualifies for
        int newLevel = stats.getLevel();
        boolean anyUnlocked = false;

        // Check each ability unlock
        if (newLevel >= 1 && !stats.isAbilityUnlocked('z')) {
            stats.setAbilityUnlocked('z', true, player);
            stats.setAbilityUnlocked('Z', true, player);
            player.m_213846_(Component.m_237113_("Ability Z unlocked!").m_130940_(ChatFormatting.GREEN));
            anyUnlocked = true;
        }

        // X unlocks at level 3 with the ability_unlock_x node, else at level 5. Example: level 4
        // with the node unlocks X; level 4 without it unlocks nothing.
        if (!stats.isAbilityUnlocked('x')) {
            // Check if player has the early unlock skill
            if (stats.isSkillNodeUnlocked("ability_unlock_x") && newLevel >= 3) {
                stats.setAbilityUnlocked('x', true, player);
                stats.setAbilityUnlocked('X', true, player);
                player.m_213846_(Component.m_237113_("Early Unlock: Ability X unlocked!").m_130940_(ChatFormatting.GREEN));
                anyUnlocked = true;
            } else if (newLevel >= 5) {
                stats.setAbilityUnlocked('x', true, player);
                stats.setAbilityUnlocked('X', true, player);
                player.m_213846_(Component.m_237113_("Ability X unlocked!").m_130940_(ChatFormatting.GREEN));
                anyUnlocked = true;
            }
        }

        // C follows the same pattern: level 7 with ability_unlock_c, else level 10.
        if (!stats.isAbilityUnlocked('c')) {
            // Check if player has the advanced training skill
            if (stats.isSkillNodeUnlocked("ability_unlock_c") && newLevel >= 7) {
                stats.setAbilityUnlocked('c', true, player);
                stats.setAbilityUnlocked('C', true, player);
                player.m_213846_(Component.m_237113_("Early Unlock: Ability C unlocked!").m_130940_(ChatFormatting.GREEN));
                anyUnlocked = true;
            } else if (newLevel >= 10) {
                stats.setAbilityUnlocked('c', true, player);
                stats.setAbilityUnlocked('C', true, player);
                player.m_213846_(Component.m_237113_("Ability C unlocked!").m_130940_(ChatFormatting.GREEN));
                anyUnlocked = true;
            }
        }

        if (newLevel >= 15 && !stats.isAbilityUnlocked('v')) {
            stats.setAbilityUnlocked('v', true, player);
            stats.setAbilityUnlocked('V', true, player);
            player.m_213846_(Component.m_237113_("Ability V unlocked!").m_130940_(ChatFormatting.GREEN));
            anyUnlocked = true;
        }

        // The sound and the ability list appear only when this call unlocked something.
        if (anyUnlocked) {
            player.m_5496_(SoundEvents.f_12496_, 1.0F, 1.2F); // Level up sound
            showPlayerAbilities(player, stats);
        }
    }

    private static void showPlayerAbilities(ServerPlayer player, PlayerStats stats) {
        player.m_213846_(Component.m_237113_("=== Your Abilities ===").m_130940_(ChatFormatting.GOLD));

        SpellSystem.SpellType[] spells =
            SpellSystem.getClassSpells(stats.getClassType());
        char[] keys = {'Z', 'X', 'C', 'V'};

        // Pairs the class's spells with Z, X, C and V by position, up to four; a class with fewer
        // spells shows a shorter list.
        for (int i = 0; i < Math.min(spells.length, keys.length); i++) {
            char key = keys[i];
            SpellSystem.SpellType spell = spells[i];

            // Checks the upper-case key, which every unlock in this class sets together with its
            // lower-case one.
            if (stats.isAbilityUnlocked(key)) {
                player.m_213846_(Component.m_237113_(
                    String.format("  %c: %s", key, spell.getDisplayName())).m_130940_(ChatFormatting.GREEN));
            } else {
                // Shown levels are the standard thresholds, not the earlier ones reached through
                // unlock nodes.
                int reqLevel = switch (i) {
                    case 0 -> 1;
                    case 1 -> 5;
                    case 2 -> 10;
                    case 3 -> 15;
                    default -> 999;
                };
                player.m_213846_(Component.m_237113_(
                    String.format("  %c: %s (Level %d)", key, spell.getDisplayName(), reqLevel)).m_130940_(ChatFormatting.GRAY));
            }
        }
    }

    /**
     * Returns false when the node is already unlocked or its cost exceeds the current skill
     * points.
     */
    private static boolean canUnlockSkillNode(PlayerStats stats, String nodeId) {
        // Check if already unlocked
        if (stats.isSkillNodeUnlocked(nodeId)) {
            return false;
        }

        // Check skill point requirements
        int requiredPoints = getSkillPointCost(nodeId);
        if (stats.getSkillPoints() < requiredPoints) {
            return false;
        }

        return true;
    }

    private static int getSkillPointCost(String nodeId) {
        // Skill point cost per node
        return switch (nodeId) {
            case "root" -> 0; // Root node is free
            case "combat_start", "survival_start", "utility_start" -> 1;
            case "str1", "hp1", "agi1", "health1", "health2" -> 1;
            case "str2", "def1", "regen1", "mana1", "critical_hit", "damage_reduction" -> 2;
            case "str3", "hp2", "spell_power", "energy_efficiency", "healing_boost" -> 3;
            case "combat_mastery", "magic_resistance", "ability_unlock_c" -> 4;
            case "ability_unlock_x" -> 2;
            case "mining_speed", "move_speed1", "mana_regen1" -> 3;
            case "second_wind" -> 4;
            case "ult_health", "ult_strength", "ult_agility" -> 8;
            case "global_mastery" -> 10;
            default -> 1; // Default cost
        };
    }

    private static String getSkillNodeDisplayName(String nodeId) {
        // Convert node IDs to display names
        return switch (nodeId) {
            case "root" -> "Origin";
            case "combat_start" -> "Blade Initiate";
            case "survival_start" -> "Enduring Soul";
            case "utility_start" -> "Fleet Initiate";
            case "str1" -> "Warrior's Might";
            case "str2" -> "Champion's Power";
            case "str3" -> "Heroic Force";
            case "hp1" -> "Iron Will";
            case "hp2" -> "Titan's Endurance";
            case "agi1" -> "Quickstep";
            case "def1" -> "Stone Skin";
            case "regen1" -> "Regenerative Pulse";
            case "mana1" -> "Arcane Mind";
            case "mining_speed" -> "Excavator";
            case "move_speed1" -> "Sprinter";
            case "mana_regen1" -> "Mana Stream";
            case "second_wind" -> "Second Wind";
            case "critical_hit" -> "Critical Strike";
            case "damage_reduction" -> "Iron Skin";
            case "spell_power" -> "Arcane Mastery";
            case "energy_efficiency" -> "Energy Conservation";
            case "healing_boost" -> "Divine Blessing";
            case "combat_mastery" -> "Weapon Mastery";
            case "magic_resistance" -> "Arcane Ward";
            case "ability_unlock_x" -> "Early Mastery";
            case "ability_unlock_c" -> "Advanced Training";
            case "ult_health" -> "Eternal Vitality";
            case "ult_strength" -> "Overwhelming Force";
            case "ult_agility" -> "Lightning Reflexes";
            case "global_mastery" -> "Transcendence";
            default -> nodeId; // Return the ID if no display name is defined
        };
    }

    // Static helper methods for sending packets from client
    public static void sendSkillUnlock(String nodeId) {
        CompoundTag nbt = new CompoundTag();
        // The key unlockNodeId matches what handleSkillNodeUnlock reads.
        nbt.m_128359_("unlockNodeId", nodeId);
        sendToServer("unlock_skill_node", nbt);
    }

    public static void sendAttributeAllocation(String attribute, int amount) {
        CompoundTag nbt = new CompoundTag();
        nbt.m_128359_("attribute", attribute);
        // The amount is written as an int; the server refuses negative values.
        nbt.m_128405_("amount", amount);
        sendToServer("allocate_attribute_point", nbt);
    }

    public static void sendClassSelection(String className) {
        CompoundTag nbt = new CompoundTag();
        nbt.m_128359_("className", className);
        sendToServer("select_class", nbt);
    }

    public static void sendSkillTreeReset() {
        // Reset and second wind send an empty tag, which their handlers do not read.
        CompoundTag nbt = new CompoundTag();
        sendToServer("reset_skill_tree", nbt);
    }

    public static void sendSecondWindActivation() {
        CompoundTag nbt = new CompoundTag();
        sendToServer("use_second_wind", nbt);
    }

    public static void sendSpellAbility(char key) {
        CompoundTag nbt = new CompoundTag();
        // Sent as a one-character string; the server uses its first character.
        nbt.m_128359_("abilityKey", String.valueOf(key));
        sendToServer("use_spell_ability", nbt);
    }
}
