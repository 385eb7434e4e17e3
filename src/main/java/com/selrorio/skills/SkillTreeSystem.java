/*
 * Builds a fixed skill tree once, when the class loads. Each node id maps to a cost, a maximum
 * rank, a type and an effect lambda that changes a PlayerStats and may message the player, and a
 * second map lists the ids each node requires. canUnlockSkill checks a node against the player's
 * unlocked list, skill points, prerequisites and class. unlockSkill repeats that check, takes the
 * cost and hands the id to PlayerStats.unlockSkillNode. The two reset methods turn the unlocked
 * list back into points, restore per-class base attributes and set ability locks again from level.
 * A per-player map of named float values, keyed by the string from m_20149_(), is shared by the
 * custom-effect methods and the server reset.
 */
package com.selrorio.skills;

import com.selrorio.stats.PlayerStats;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;

/**
 * Every member is static, so the node table, the prerequisite table and the custom-effect map are
 * one shared copy for all players that use this class.
 */
public class SkillTreeSystem {
    // Define the skill tree structure
    private static final Map<String, SkillNodeData> SKILL_NODES = new HashMap<>();
    /**
     * Maps a node id to the ids it requires. A node with no entry, such as root, has no
     * requirement. For ULTIMATE nodes canUnlockSkill reads the list as "any one of" rather than
     * "all of".
     */
    private static final Map<String, List<String>> SKILL_PREREQUISITES = new HashMap<>();

    // Store player-specific effects
    private static final Map<String, Map<String, Float>> PLAYER_CUSTOM_EFFECTS = new HashMap<>();

    static {
        // The maps are declared above this block, and static initializers run in textual order, so
        // the maps exist before initializeSkillTree calls put on them; moving this block above the
        // field declarations would make those calls hit null.
        initializeSkillTree();
    }

    /**
     * Nodes are registered first and prerequisites after, and setPrerequisites never checks that
     * an id exists. A prerequisite id with no node can never be unlocked, so it would block its
     * dependant forever. Worked cost for a Guardian reaching transcendence by the cheapest route:
     * root 0, defense_path 1, vitality_1 1, armor_mastery 2, fortress 4, health_regen 2,
     * agility_path 1, agility_1 1, stamina_mastery 2, second_wind 4, guardian_mastery 6,
     * transcendence 10, which totals 34 points.
     */
    private static void initializeSkillTree() {
        // ROOT NODES (available at start)
        addSkillNode("root", "Origin", "The beginning of your journey", 0,
                SkillNodeType.ROOT, 1, (stats, player, rank) -> {
                    // Adds zero, so the point total is unchanged; the call still passes the player
                    // to setSkillPoints.
                    stats.setSkillPoints(stats.getSkillPoints() + 0, player);
                });

        // BASIC PATH NODES (tier 1)
        addSkillNode("combat_path", "Path of War", "Begin your combat training", 1,
                SkillNodeType.ROOT, 1, (stats, player, rank) -> {
                    // The four path nodes give flat bonuses, ignore rank and have maxRank 1, so
                    // each applies once.
                    stats.addStrength(1);
                    stats.addVitality(1);
                    player.m_240418_(Component.m_237113_("Combat training unlocked!").m_130940_(ChatFormatting.RED), false);
                });

        addSkillNode("magic_path", "Path of Arcane", "Begin your magical studies", 1,
                SkillNodeType.ROOT, 1, (stats, player, rank) -> {
                    stats.addIntelligence(2);
                    stats.addMaxMana(20);
                    player.m_240418_(Component.m_237113_("Arcane knowledge unlocked!").m_130940_(ChatFormatting.BLUE), false);
                });

        addSkillNode("agility_path", "Path of Swiftness", "Begin your agility training", 1,
                SkillNodeType.ROOT, 1, (stats, player, rank) -> {
                    stats.addAgility(2);
                    player.m_240418_(Component.m_237113_("Swift movement unlocked!").m_130940_(ChatFormatting.GREEN), false);
                });

        addSkillNode("defense_path", "Path of Protection", "Begin your defensive training", 1,
                SkillNodeType.ROOT, 1, (stats, player, rank) -> {
                    stats.addVitality(2);
                    stats.addDefense(1);
                    player.m_240418_(Component.m_237113_("Defensive stance unlocked!").m_130940_(ChatFormatting.YELLOW), false);
                });

        // TIER 2 NODES
        addSkillNode("strength_1", "Warrior's Might", "Increase strength by 2", 1,
                SkillNodeType.ATTRIBUTE, 3, (stats, player, rank) -> stats.addStrength(2));

        // Attribute nodes allow up to rank 3, but the lambda adds a flat 2 whatever rank it is
        // given.
        addSkillNode("agility_1", "Swift Reflexes", "Increase agility by 2", 1,
                SkillNodeType.ATTRIBUTE, 3, (stats, player, rank) -> stats.addAgility(2));

        addSkillNode("vitality_1", "Iron Constitution", "Increase vitality by 2", 1,
                SkillNodeType.ATTRIBUTE, 3, (stats, player, rank) -> stats.addVitality(2));

        addSkillNode("intelligence_1", "Keen Mind", "Increase intelligence by 2", 1,
                SkillNodeType.ATTRIBUTE, 3, (stats, player, rank) -> stats.addIntelligence(2));

        // COMBAT SPECIALIZATION NODES
        addSkillNode("critical_mastery", "Critical Mastery", "Improve critical hit chance and damage", 2,
                SkillNodeType.COMBAT, 5, (stats, player, rank) -> {
                    // Adds one agility and ignores rank, although maxRank is 5.
                    stats.addAgility(1);
                });

        addSkillNode("weapon_expertise", "Weapon Expertise", "Increase physical damage and attack speed", 3,
                SkillNodeType.COMBAT, 3, (stats, player, rank) -> {
                    stats.addStrength(2);
                });

        addSkillNode("berserker_rage", "Berserker's Rage", "Gain damage bonus when health is low", 4,
                SkillNodeType.COMBAT, 1, (stats, player, rank) -> {
                    // Changes no stat here; the effect only builds the message text and passes it
                    // to m_240418_.
                    player.m_240418_(Component.m_237113_("Berserker's Rage: Deal 50% more damage when below 25% health!")
                            .m_130940_(ChatFormatting.DARK_RED), false);
                });

        // MAGIC SPECIALIZATION NODES
        addSkillNode("mana_mastery", "Mana Mastery", "Increase mana and health", 2,
                SkillNodeType.MAGIC, 5, (stats, player, rank) -> {
                    // Mana scales with the rank passed in: rank 1 adds 15 and rank 3 adds 45,
                    // while the vitality bonus stays a flat 2.
                    stats.addMaxMana(15 * rank);
                    stats.addVitality(2);
                });

        addSkillNode("spell_power", "Arcane Amplification", "Increase spell damage", 3,
                SkillNodeType.MAGIC, 3, (stats, player, rank) -> {
                    stats.addIntelligence(3);
                });

        addSkillNode("mana_efficiency", "Efficient Casting", "Reduce spell costs", 3,
                SkillNodeType.MAGIC, 3, (stats, player, rank) -> {
                    stats.addIntelligence(2);
                    // Apart from the flat intelligence gain, the effect only sends this text and
                    // sets no cost-reduction value.
                    player.m_240418_(Component.m_237113_("Mana Efficiency: Spells cost 20% less mana!")
                            .m_130940_(ChatFormatting.BLUE), false);
                });

        addSkillNode("arcane_mastery", "Arcane Mastery", "Spells have chance to not consume mana", 5,
                SkillNodeType.MAGIC, 1, (stats, player, rank) -> {
                    player.m_240418_(Component.m_237113_("Arcane Mastery: 20% chance spells cost no mana!")
                            .m_130940_(ChatFormatting.LIGHT_PURPLE), false);
                });

        // DEFENSE SPECIALIZATION NODES
        addSkillNode("armor_mastery", "Armor Mastery", "Increase defense and damage reduction", 2,
                SkillNodeType.DEFENSE, 5, (stats, player, rank) -> {
                    stats.addDefense(2);
                    stats.addVitality(1);
                });

        addSkillNode("magical_ward", "Magical Ward", "Resistance to magical damage", 3,
                SkillNodeType.DEFENSE, 3, (stats, player, rank) -> {
                    // Scales with rank: rank 2 adds 10 magic defense.
                    stats.addMagicDefense(5 * rank);
                });

        addSkillNode("fortress", "Living Fortress", "Massive defensive bonuses", 4,
                SkillNodeType.DEFENSE, 1, (stats, player, rank) -> {
                    stats.addDefense(10);
                    stats.addVitality(5);
                    player.m_240418_(Component.m_237113_("Living Fortress: Massive defense but slower movement!")
                            .m_130940_(ChatFormatting.GOLD), false);
                });

        // UTILITY NODES
        addSkillNode("health_regen", "Regeneration", "Passive health regeneration", 2,
                SkillNodeType.UTILITY, 5, (stats, player, rank) -> {
                    // Float scaling: rank 4 adds 2.0f of health regeneration.
                    stats.addHealthRegen(0.5f * rank);
                });

        addSkillNode("stamina_mastery", "Endurance Training", "Increase stamina and regeneration", 2,
                SkillNodeType.UTILITY, 5, (stats, player, rank) -> {
                    // Stamina scales as 20 per rank, so rank 3 adds 60, while stamina regeneration
                    // is a flat 1.0f per application.
                    stats.addMaxStamina(20 * rank);
                    stats.addStaminaRegen(1.0f);
                });

        addSkillNode("second_wind", "Second Wind", "Emergency resource restoration", 4,
                SkillNodeType.UTILITY, 1, (stats, player, rank) -> {
                    // Only switches a flag on PlayerStats; the text sent afterwards describes that
                    // flag.
                    stats.enableSecondWind();
                    player.m_240418_(Component.m_237113_("Second Wind: Restore resources when critically low!")
                            .m_130940_(ChatFormatting.AQUA), false);
                });

        // CLASS MASTERY NODES (tier 3)
        addSkillNode("mender_mastery", "Divine Mastery", "Enhanced healing and support abilities", 6,
                SkillNodeType.MASTERY, 1, (stats, player, rank) -> {
                    // The class is tested again inside the effect, so a stats object of another
                    // class gains nothing even if this node's effect is applied to it.
                    if (stats.getClassType() == PlayerStats.ClassType.MENDER) {
                        stats.addIntelligence(5);
                        stats.addMaxMana(50);
                        player.m_240418_(Component.m_237113_("Divine Mastery: Healing abilities greatly enhanced!")
                                .m_130940_(ChatFormatting.AQUA), false);
                    }
                });

        addSkillNode("harvester_mastery", "Energy Mastery", "Enhanced energy manipulation", 6,
                SkillNodeType.MASTERY, 1, (stats, player, rank) -> {
                    if (stats.getClassType() == PlayerStats.ClassType.HARVESTER) {
                        stats.addStrength(3);
                        stats.addIntelligence(3);
                        player.m_240418_(Component.m_237113_("Energy Mastery: Energy abilities greatly enhanced!")
                                .m_130940_(ChatFormatting.GOLD), false);
                    }
                });

        addSkillNode("echo_mastery", "Chaos Mastery", "Enhanced chaos and corruption abilities", 6,
                SkillNodeType.MASTERY, 1, (stats, player, rank) -> {
                    if (stats.getClassType() == PlayerStats.ClassType.ECHO) {
                        stats.addAgility(5);
                        player.m_240418_(Component.m_237113_("Chaos Mastery: Chaos abilities greatly enhanced!")
                                .m_130940_(ChatFormatting.DARK_PURPLE), false);
                    }
                });

        addSkillNode("guardian_mastery", "Aegis Mastery", "Enhanced protection abilities", 6,
                SkillNodeType.MASTERY, 1, (stats, player, rank) -> {
                    if (stats.getClassType() == PlayerStats.ClassType.GUARDIAN) {
                        stats.addVitality(5);
                        stats.addDefense(5);
                        player.m_240418_(Component.m_237113_("Aegis Mastery: Protection abilities greatly enhanced!")
                                .m_130940_(ChatFormatting.GREEN), false);
                    }
                });

        // ULTIMATE NODES (tier 4)
        addSkillNode("transcendence", "Transcendence", "Become one with your class power", 10,
                SkillNodeType.ULTIMATE, 1, (stats, player, rank) -> {
                    // This switch has no NONE case, so a classless player gets only the message
                    // below and no stat change.
                    switch (stats.getClassType()) {
                        case MENDER -> {
                            stats.addIntelligence(10);
                            stats.addMaxMana(100);
                        }
                        case HARVESTER -> {
                            stats.addStrength(8);
                            stats.addIntelligence(8);
                        }
                        case ECHO -> {
                            stats.addAgility(15);
                        }
                        case GUARDIAN -> {
                            stats.addVitality(15);
                            stats.addDefense(10);
                        }
                    }
                    player.m_240418_(Component.m_237113_("TRANSCENDENCE ACHIEVED!")
                            .m_130944_(ChatFormatting.LIGHT_PURPLE, ChatFormatting.BOLD), false);
                });

        // ABILITY UNLOCK NODES
        addSkillNode("ability_unlock_x", "Early Mastery", "Unlock X ability at level 3", 2,
                SkillNodeType.UTILITY, 1, (stats, player, rank) -> {
                    // The level is read when the effect runs, not when the node is bought. Below
                    // level 3 nothing unlocks, yet unlockSkill has already taken the 2 points.
                    if (stats.getLevel() >= 3) {
                        stats.setAbilityUnlocked('x', true, player);
                        stats.setAbilityUnlocked('X', true, player);
                    }
                });

        addSkillNode("ability_unlock_c", "Advanced Training", "Unlock C ability at level 7", 4,
                SkillNodeType.UTILITY, 1, (stats, player, rank) -> {
                    // Same rule at level 7: at level 6 the 4 points are spent and both C slots
                    // stay as they were.
                    if (stats.getLevel() >= 7) {
                        stats.setAbilityUnlocked('c', true, player);
                        stats.setAbilityUnlocked('C', true, player);
                    }
                });

        // SET PREREQUISITES
        setPrerequisites("combat_path", "root");
        setPrerequisites("magic_path", "root");
        setPrerequisites("agility_path", "root");
        setPrerequisites("defense_path", "root");

        setPrerequisites("strength_1", "combat_path");
        setPrerequisites("vitality_1", "defense_path");
        setPrerequisites("agility_1", "agility_path");
        setPrerequisites("intelligence_1", "magic_path");

        // A node listing two ids needs both. critical_mastery therefore joins the combat and
        // agility branches, and reaching it takes root, combat_path, agility_path, strength_1 and
        // agility_1.
        setPrerequisites("critical_mastery", "strength_1", "agility_1");
        setPrerequisites("weapon_expertise", "strength_1");
        setPrerequisites("berserker_rage", "weapon_expertise");

        setPrerequisites("mana_mastery", "intelligence_1");
        setPrerequisites("spell_power", "mana_mastery");
        setPrerequisites("mana_efficiency", "mana_mastery");
        setPrerequisites("arcane_mastery", "spell_power", "mana_efficiency");

        setPrerequisites("armor_mastery", "vitality_1");
        setPrerequisites("magical_ward", "armor_mastery");
        setPrerequisites("fortress", "armor_mastery");

        setPrerequisites("health_regen", "vitality_1");
        setPrerequisites("stamina_mastery", "agility_1");
        setPrerequisites("second_wind", "health_regen", "stamina_mastery");

        // Each class mastery needs nodes from two branches; canUnlockSkill also applies the class
        // check for MASTERY nodes.
        setPrerequisites("mender_mastery", "arcane_mastery", "health_regen");
        setPrerequisites("harvester_mastery", "berserker_rage", "mana_efficiency");
        setPrerequisites("echo_mastery", "critical_mastery", "arcane_mastery");
        setPrerequisites("guardian_mastery", "fortress", "second_wind");

        // Because the node is ULTIMATE, any one of these four satisfies it, and each mastery can
        // only be bought by its own class.
        setPrerequisites("transcendence", "mender_mastery", "harvester_mastery", "echo_mastery", "guardian_mastery");
    }

    private static void addSkillNode(String id, String name, String description, int cost,
                                     SkillNodeType type, int maxRank, SkillEffect effect) {
        // put replaces an earlier node with the same id, so a repeated id keeps only the last
        // definition.
        SKILL_NODES.put(id, new SkillNodeData(id, name, description, cost, type, maxRank, effect));
    }

    private static void setPrerequisites(String nodeId, String... prerequisites) {
        // Arrays.asList gives a fixed-size list backed by the varargs array: set works, but add or
        // remove throws. A second call for the same node replaces the first list.
        SKILL_PREREQUISITES.put(nodeId, Arrays.asList(prerequisites));
    }

    /**
     * Checks run in order, and the first that fails returns false: unknown id, rank at maxRank,
     * already unlocked, too few points, prerequisites, then class for MASTERY nodes. Calling it
     * changes no state.
     */
    public static boolean canUnlockSkill(String nodeId, PlayerStats stats) {
        SkillNodeData node = SKILL_NODES.get(nodeId);
        if (node == null) return false;

        // Check if already unlocked to max rank
        int currentRank = getSkillRank(nodeId, stats);
        // Compares the entry count from getSkillRank with maxRank. For a maxRank-1 node a single
        // entry already stops it.
        if (currentRank >= node.maxRank) return false;

        // Check if already unlocked (the unlocked set holds a node once, so a further rank would be paid for nothing)
        if (stats.isSkillNodeUnlocked(nodeId)) return false;

        // Check skill points
        if (stats.getSkillPoints() < node.cost) return false;

        // Check prerequisites (an ultimate node takes any one: each class mastery is open to its own class only)
        List<String> prerequisites = SKILL_PREREQUISITES.get(nodeId);
        if (prerequisites != null) {
            for (String prereq : prerequisites) {
                // For non-ULTIMATE nodes every listed id must be unlocked; the type test makes
                // ULTIMATE nodes skip this all-of check.
                if (!stats.isSkillNodeUnlocked(prereq) && node.type != SkillNodeType.ULTIMATE) return false;
            }
            // Example: a Guardian holding only guardian_mastery passes, because one match is
            // enough; with none of the four unlocked, noneMatch is true and the node is refused.
            if (node.type == SkillNodeType.ULTIMATE && prerequisites.stream().noneMatch(stats::isSkillNodeUnlocked)) return false;
        }

        // Special class requirements for mastery nodes
        if (node.type == SkillNodeType.MASTERY) {
            // Example: a MENDER asking for echo_mastery gets false here even with enough points
            // and both prerequisites.
            return checkClassRequirement(nodeId, stats.getClassType());
        }

        return true;
    }

    /**
     * Returns false and changes nothing when canUnlockSkill refuses. Otherwise it deducts the cost
     * before calling unlockSkillNode, so points and unlock happen together in one call on the
     * server side.
     */
    public static boolean unlockSkill(String nodeId, PlayerStats stats, ServerPlayer player) {
        if (!canUnlockSkill(nodeId, stats)) return false;

        SkillNodeData node = SKILL_NODES.get(nodeId);
        // canUnlockSkill already returns false for an unknown id, so this repeats that guard
        // before node is dereferenced.
        if (node == null) return false;

        // Consume skill points
        stats.setSkillPoints(stats.getSkillPoints() - node.cost, player);

        // Unlock the node (this applies its effect)
        stats.unlockSkillNode(nodeId, player);

        // Read after unlockSkillNode, so the rank in the message reflects the list that call
        // leaves behind.
        int newRank = getSkillRank(nodeId, stats);

        // Notification
        player.m_240418_(Component.m_237113_("Unlocked: " + node.name +
                (node.maxRank > 1 ? " (Rank " + newRank + ")" : "")).m_130940_(getTypeColor(node.type)), false);

        return true;
    }

    public static int getSkillRank(String nodeId, PlayerStats stats) {
        // The rank is the number of entries equal to nodeId in a list copy of the unlocked nodes;
        // an id that is absent gives 0.
        return Collections.frequency(new ArrayList<>(stats.getUnlockedSkillNodes()), nodeId);
    }

    public static SkillNodeData getSkillNode(String nodeId) {
        return SKILL_NODES.get(nodeId);
    }

    public static Set<String> getAllSkillIds() {
        // Returns the map's own key view, not a copy. HashMap gives no stable order, so callers
        // that show the ids in a fixed order must sort them.
        return SKILL_NODES.keySet();
    }

    public static List<String> getPrerequisites(String nodeId) {
        // For a node without prerequisites this returns a new empty list, not null, so callers can
        // iterate without a check; for other nodes it is the fixed-size list stored by
        // setPrerequisites.
        return SKILL_PREREQUISITES.getOrDefault(nodeId, new ArrayList<>());
    }

    /**
     * Immutable description of one node; the fields are final and set only by the constructor,
     * which addSkillNode calls once per id.
     */
    public static class SkillNodeData {
        public final String id;
        public final String name;
        public final String description;
        public final int cost;
        public final SkillNodeType type;
        public final int maxRank;
        public final SkillEffect effect;

        public SkillNodeData(String id, String name, String description, int cost,
                             SkillNodeType type, int maxRank, SkillEffect effect) {
            this.id = id;
            this.name = name;
            this.description = description;
            this.cost = cost;
            this.type = type;
            this.maxRank = maxRank;
            this.effect = effect;
        }
    }

    public enum SkillNodeType {
        ROOT, ATTRIBUTE, COMBAT, MAGIC, DEFENSE, UTILITY, MASTERY, ULTIMATE
    }

    @FunctionalInterface
    public interface SkillEffect {
        /**
         * Receives the player's stats, the server player used for messages and syncing, and the
         * rank value the caller passes in.
         */
        void apply(PlayerStats stats, ServerPlayer player, int rank);
    }

    /**
     * Only canUnlockSkill calls this, and only for MASTERY nodes. Any other id falls to default
     * and passes, so a new MASTERY node needs its own case here to be class-limited.
     */
    private static boolean checkClassRequirement(String nodeId, PlayerStats.ClassType classType) {
        return switch (nodeId) {
            case "mender_mastery" -> classType == PlayerStats.ClassType.MENDER;
            case "harvester_mastery" -> classType == PlayerStats.ClassType.HARVESTER;
            case "echo_mastery" -> classType == PlayerStats.ClassType.ECHO;
            case "guardian_mastery" -> classType == PlayerStats.ClassType.GUARDIAN;
            default -> true;
        };
    }

    /**
     * Exhaustive over all eight node types, so adding a type without a case here stops the switch
     * expression from compiling.
     */
    private static ChatFormatting getTypeColor(SkillNodeType type) {
        return switch (type) {
            case ROOT -> ChatFormatting.WHITE;
            case ATTRIBUTE -> ChatFormatting.GREEN;
            case COMBAT -> ChatFormatting.RED;
            case MAGIC -> ChatFormatting.BLUE;
            case DEFENSE -> ChatFormatting.YELLOW;
            case UTILITY -> ChatFormatting.AQUA;
            case MASTERY -> ChatFormatting.LIGHT_PURPLE;
            case ULTIMATE -> ChatFormatting.GOLD;
        };
    }

    /**
     * Creates the player's inner map on first use, then stores or overwrites the value for
     * effectId.
     */
    public static void applyCustomEffect(ServerPlayer player, String effectId, float value) {
        String playerId = player.m_20149_();
        PLAYER_CUSTOM_EFFECTS.computeIfAbsent(playerId, k -> new HashMap<>()).put(effectId, value);
    }

    public static float getCustomEffect(ServerPlayer player, String effectId) {
        String playerId = player.m_20149_();
        // Missing player or missing effect both give 0.0f; the default inner map is a throwaway
        // and is not stored.
        return PLAYER_CUSTOM_EFFECTS.getOrDefault(playerId, new HashMap<>()).getOrDefault(effectId, 0.0f);
    }

    public static boolean hasCustomEffect(ServerPlayer player, String effectId) {
        // Only strictly positive values count, so a stored 0.0f or a negative value reads as not
        // present.
        return getCustomEffect(player, effectId) > 0;
    }

    public static void clearCustomEffects(LocalPlayer player) {
        // Uses the same m_20149_() string as key as the server-side methods, so it drops the same
        // inner map.
        PLAYER_CUSTOM_EFFECTS.remove(player.m_20149_());
    }

    /**
     * Reset used with a LocalPlayer. Unlike the server version it leaves the custom-effect map
     * untouched and plays no sound.
     */
    public static void resetSkillTree(PlayerStats stats, LocalPlayer player) {
        // Calculate total points to refund
        int totalRefund = 0;
        // The refund has to be summed before the clear below, because getSkillRank reads the same
        // list. Example: root 0, combat_path 1, strength_1 1 and weapon_expertise 3, each held
        // once, refund 5 points.
        for (String nodeId : stats.getUnlockedSkillNodes()) {
            SkillNodeData node = SKILL_NODES.get(nodeId);
            if (node != null) {
                int currentRank = getSkillRank(nodeId, stats);
                totalRefund += node.cost * currentRank;
            }
        }

        // Clear all skill nodes
        stats.getUnlockedSkillNodes().clear();

        // Refund points
        stats.setSkillPoints(stats.getSkillPoints() + totalRefund, player);

        // Reset class attributes to base
        stats.setClassType(stats.getClassType(), player);

        // Re-apply class base attributes
        switch (stats.getClassType()) {
            // Fixed base values per class overwrite whatever node effects added. Magic defense is
            // set without the player argument, unlike the other four attributes.
            case MENDER -> { stats.setStrength(3, player); stats.setAgility(4, player); stats.setVitality(8, player); stats.setIntelligence(12, player); stats.setMagicDefense(5); }
            case HARVESTER -> { stats.setStrength(8, player); stats.setAgility(8, player); stats.setVitality(7, player); stats.setIntelligence(4, player); stats.setMagicDefense(3); }
            case ECHO -> { stats.setStrength(5, player); stats.setAgility(10, player); stats.setVitality(6, player); stats.setIntelligence(8, player); stats.setMagicDefense(4); }
            case GUARDIAN -> { stats.setStrength(10, player); stats.setAgility(5, player); stats.setVitality(12, player); stats.setIntelligence(3, player); stats.setMagicDefense(2); }
            case NONE -> { stats.setStrength(5, player); stats.setAgility(5, player); stats.setVitality(5, player); stats.setIntelligence(5, player); stats.setMagicDefense(0); }
        }

        // Reset abilities: Z is always unlocked
        stats.setAbilityUnlocked('z', true, player);
        // All X, C and V slots are locked first and then reopened by level, so the result depends
        // only on the current level and not on any unlock node bought earlier.
        stats.setAbilityUnlocked('Z', true, player);
        // Lock all other active ones, then unlock based on current level if needed
        stats.setAbilityUnlocked('x', false, player);
        stats.setAbilityUnlocked('X', false, player);
        stats.setAbilityUnlocked('c', false, player);
        stats.setAbilityUnlocked('C', false, player);
        stats.setAbilityUnlocked('v', false, player);
        stats.setAbilityUnlocked('V', false, player);

        // Re-unlock based on level
        if (stats.getLevel() >= 5) {
            // The level thresholds here are 5, 10 and 15. Example: a level-4 player who bought
            // ability_unlock_x loses X after a reset, since 4 is below 5.
            stats.setAbilityUnlocked('x', true, player);
            stats.setAbilityUnlocked('X', true, player);
        }
        if (stats.getLevel() >= 10) {
            stats.setAbilityUnlocked('c', true, player);
            stats.setAbilityUnlocked('C', true, player);
        }
        if (stats.getLevel() >= 15) {
            stats.setAbilityUnlocked('v', true, player);
            stats.setAbilityUnlocked('V', true, player);
        }

        // The message carries the refund total computed before the list was cleared.
        player.m_213846_(Component.m_237113_("Skill tree reset! Refunded " + totalRefund + " skill points.")
                .m_130940_(ChatFormatting.GOLD));
    }

    /**
     * Same steps and base values as resetSkillTree, plus removal of this player's custom effects
     * and a sound, and it messages through m_240418_ on the ServerPlayer.
     */
    public static void resetSkillTreeServer(PlayerStats stats, ServerPlayer player) {
        // Same as client version, but also clears custom effects and uses server messaging
        int totalRefund = 0;
        for (String nodeId : stats.getUnlockedSkillNodes()) {
            SkillNodeData node = SKILL_NODES.get(nodeId);
            if (node != null) {
                int currentRank = getSkillRank(nodeId, stats);
                totalRefund += node.cost * currentRank;
            }
        }

        stats.getUnlockedSkillNodes().clear();
        // Clears the custom-effect entries together with the nodes, so hasCustomEffect reads false
        // for this player until applyCustomEffect stores a value again.
        PLAYER_CUSTOM_EFFECTS.remove(player.m_20149_());
        stats.setSkillPoints(stats.getSkillPoints() + totalRefund, player);
        stats.setClassType(stats.getClassType(), player);

        switch (stats.getClassType()) {
            case MENDER -> { stats.setStrength(3, player); stats.setAgility(4, player); stats.setVitality(8, player); stats.setIntelligence(12, player); stats.setMagicDefense(5); }
            case HARVESTER -> { stats.setStrength(8, player); stats.setAgility(8, player); stats.setVitality(7, player); stats.setIntelligence(4, player); stats.setMagicDefense(3); }
            case ECHO -> { stats.setStrength(5, player); stats.setAgility(10, player); stats.setVitality(6, player); stats.setIntelligence(8, player); stats.setMagicDefense(4); }
            case GUARDIAN -> { stats.setStrength(10, player); stats.setAgility(5, player); stats.setVitality(12, player); stats.setIntelligence(3, player); stats.setMagicDefense(2); }
            case NONE -> { stats.setStrength(5, player); stats.setAgility(5, player); stats.setVitality(5, player); stats.setIntelligence(5, player); stats.setMagicDefense(0); }
        }

        stats.setAbilityUnlocked('z', true, player);
        stats.setAbilityUnlocked('Z', true, player);
        stats.setAbilityUnlocked('x', false, player);
        stats.setAbilityUnlocked('X', false, player);
        stats.setAbilityUnlocked('c', false, player);
        stats.setAbilityUnlocked('C', false, player);
        stats.setAbilityUnlocked('v', false, player);
        stats.setAbilityUnlocked('V', false, player);

        if (stats.getLevel() >= 5) {
            stats.setAbilityUnlocked('x', true, player);
            stats.setAbilityUnlocked('X', true, player);
        }
        if (stats.getLevel() >= 10) {
            stats.setAbilityUnlocked('c', true, player);
            stats.setAbilityUnlocked('C', true, player);
        }
        if (stats.getLevel() >= 15) {
            stats.setAbilityUnlocked('v', true, player);
            stats.setAbilityUnlocked('V', true, player);
        }

        player.m_240418_(Component.m_237113_("Skill tree reset! Refunded " + totalRefund + " skill points.")
                .m_130940_(ChatFormatting.GOLD), false);
        player.m_5496_(SoundEvents.f_11738_, 1.0f, 0.8f); // Reset sound
    }
}
