/*
 * Calls SkillTreeSystem directly on bare PlayerStats, without a running world. It checks
 * prerequisites, point costs, class-only masteries and the one-time effect of a single-rank node.
 * A plain server and player are built only so that unlockSkill has a player to send chat to.
 */
package com.selrorio.skills;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selrorio.stats.PlayerStats;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

class SkillTreeSystemTest {
    private final MinecraftServer server = new MinecraftServer();
    /**
     * Chat sent to this player is collected in its chat list, which the tests read back.
     */
    private final ServerPlayer player = new ServerPlayer(server, server.m_129783_(), "Steve");

    /**
     * Builds stats with a class and a point balance and nothing unlocked.
     */
    private PlayerStats withPoints(PlayerStats.ClassType classType, int points) {
        PlayerStats stats = new PlayerStats();
        stats.setClassType(classType);
        stats.setSkillPoints(points);
        return stats;
    }

    @Test
    void aNodeNeedsItsPrerequisitesAndEnoughPoints() {
        PlayerStats stats = withPoints(PlayerStats.ClassType.HARVESTER, 5);
        // Combat_path is the prerequisite. Once it is unlocked the node is allowed, and with zero
        // points it is refused again.
        assertFalse(SkillTreeSystem.canUnlockSkill("strength_1", stats));
        stats.unlockSkillNode("combat_path");
        assertTrue(SkillTreeSystem.canUnlockSkill("strength_1", stats));

        stats.setSkillPoints(0);
        assertFalse(SkillTreeSystem.canUnlockSkill("strength_1", stats));
    }

    @Test
    void aClassMasteryIsOnlyForItsClass() {
        PlayerStats harvester = withPoints(PlayerStats.ClassType.HARVESTER, 10);
        PlayerStats mender = withPoints(PlayerStats.ClassType.MENDER, 10);
        for (PlayerStats stats : new PlayerStats[]{harvester, mender}) {
            stats.unlockSkillNode("arcane_mastery");
            stats.unlockSkillNode("health_regen");
        }
        assertFalse(SkillTreeSystem.canUnlockSkill("mender_mastery", harvester));
        assertTrue(SkillTreeSystem.canUnlockSkill("mender_mastery", mender));

        // Transcendence needs the player's own class mastery, on top of the shared prerequisites
        // unlocked above.
        assertFalse(SkillTreeSystem.canUnlockSkill("transcendence", mender));
        mender.unlockSkillNode("mender_mastery");
        assertTrue(SkillTreeSystem.canUnlockSkill("transcendence", mender), "the ultimate follows the class's own mastery");
    }

    @Test
    void unlockingSpendsPointsAndAppliesTheEffectOnce() {
        PlayerStats stats = withPoints(PlayerStats.ClassType.HARVESTER, 3);
        stats.unlockSkillNode("root");
        int strength = stats.getStrength();

        // With the root unlocked, combat_path costs 1 (3 → 2), adds 1 strength and sends its
        // flavour line exactly once.
        assertTrue(SkillTreeSystem.unlockSkill("combat_path", stats, player));

        assertEquals(strength + 1, stats.getStrength());
        assertEquals(2, stats.getSkillPoints());
        assertEquals(1, player.chat.stream().filter(line -> line.getString().equals("Combat training unlocked!")).count());
        assertTrue(player.chat.stream().anyMatch(line -> line.getString().equals("Unlocked: Path of War")));
        assertFalse(SkillTreeSystem.unlockSkill("combat_path", stats, player), "a single-rank node unlocks once");
        assertTrue(SkillTreeSystem.unlockSkill("strength_1", stats, player));
        // Strength_1 takes points from 2 to 1. The repeat fails without charging, so 1 point
        // remains.
        assertFalse(SkillTreeSystem.unlockSkill("strength_1", stats, player), "no point is paid for a rank the player cannot hold");
        assertEquals(1, stats.getSkillPoints());
    }
}
