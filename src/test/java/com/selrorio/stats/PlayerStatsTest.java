/*
 * Unit tests for PlayerStats alone: XP thresholds and the points they grant, ability unlocks by
 * level or early by skill node, spell casting costs and cooldowns, and a full NBT round trip
 * through raw bytes. The mender helper gives a chosen Mender with only Z unlocked. The player
 * receives level-up chat.
 */
package com.selrorio.stats;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import net.minecraft.nbt.NbtIo;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

class PlayerStatsTest {
    private final MinecraftServer server = new MinecraftServer();
    private final ServerPlayer player = new ServerPlayer(server, server.m_129783_(), "Steve");

    private PlayerStats mender() {
        PlayerStats stats = new PlayerStats();
        stats.setClassType(PlayerStats.ClassType.MENDER);
        stats.setHasChosenClass(true);
        stats.setAbilityUnlocked('Z', true);
        return stats;
    }

    @Test
    void xpPastEachThresholdLevelsUpWithPoints() {
        PlayerStats stats = new PlayerStats();
        // 99 XP is one short of the 100 needed for level 2.
        stats.addXp(99, player);
        assertEquals(1, stats.getLevel());
        // Adding 151 gives a total of 250 = 100 + 150, which reaches level 3 with no XP left over.
        // The two level-ups give 4 attribute points and 2 skill points.
        stats.addXp(151, player); // 100 for level 2, then 150 for level 3
        assertEquals(3, stats.getLevel());
        assertEquals(0, stats.getXp());
        assertEquals(4, stats.getAttributePoints());
        assertEquals(2, stats.getSkillPoints());
    }

    @Test
    void abilitiesUnlockAtTheirLevelsOrEarlierThroughTheSkillTree() {
        PlayerStats stats = mender();
        // 700 XP gives level 5, which unlocks X but not C.
        stats.addXp(100 + 150 + 200 + 250, player); // level 5
        assertTrue(stats.isAbilityUnlocked('X'));
        assertFalse(stats.isAbilityUnlocked('C'));
        assertTrue(player.chat.stream().anyMatch(line -> line.getString().contains("Ability X Unlocked")));

        PlayerStats early = mender();
        early.unlockSkillNode("ability_unlock_x");
        // The early node makes X available at level 3, below level 5.
        early.addXp(100 + 150, player); // level 3
        assertTrue(early.isAbilityUnlocked('X'));
    }

    @Test
    void castingNeedsTheAbilityUnlockedReadyAndPaidFor() {
        PlayerStats stats = mender();
        assertFalse(stats.canCastSpell('X', 10, 0, 20), "locked");
        assertFalse(stats.canCastSpell('Z', 1000, 0, 20), "not enough mana");
        assertTrue(stats.canCastSpell('Z', 10, 5, 20));

        // A cast takes mana from 150 to 140, stamina from 80 to 75, and sets Z's cooldown to 40.
        stats.castSpell('Z', 10, 5, 40, player);
        assertEquals(140, stats.getMana());
        assertEquals(75, stats.getStamina());
        assertFalse(stats.canCastSpell('Z', 10, 5, 40), "on cooldown");
        assertEquals(40, stats.getAbilityCooldown('Z'));
    }

    @Test
    void statsSurviveAnNbtRoundTripThroughBytes() throws Exception {
        PlayerStats stats = mender();
        // 120 XP gives level 2 with 20 left over. The cast leaves 140 mana and a cooldown of 100,
        // so after loading Z is unlocked but not ready.
        stats.addXp(120, player);
        stats.unlockSkillNode("combat_path");
        stats.castSpell('Z', 10, 0, 100, player);

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        NbtIo.m_128947_(stats.toNbt(), bytes);
        PlayerStats loaded = new PlayerStats();
        loaded.fromNbt(NbtIo.m_128939_(new ByteArrayInputStream(bytes.toByteArray())));

        assertEquals(PlayerStats.ClassType.MENDER, loaded.getClassType());
        assertTrue(loaded.hasChosenClass());
        assertEquals(2, loaded.getLevel());
        assertEquals(20, loaded.getXp());
        assertEquals(140, loaded.getMana());
        assertTrue(loaded.isSkillNodeUnlocked("combat_path"));
        assertTrue(loaded.isAbilityUnlocked('Z'));
        assertFalse(loaded.isAbilityReady('Z'));
    }
}
