/*
 * Checks that a running game copies server stats to the client: at once on a class change, and
 * every two ticks after that. The HUD draws nothing until a class is chosen, then draws level,
 * mana, stamina, XP percent and ability states. The stats are also saved to a file in the world
 * directory, which both a fresh PlayerStats and the client loader read back.
 */
package com.selrorio.stats;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selrorio.Selrorio;
import com.selrorio.gui.PlayerStatsHudOverlay;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.util.List;

import net.minecraft.client.server.IntegratedServer;
import net.minecraft.nbt.NbtIo;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

class StatsSyncTest {
    @Test
    void clientStatsFollowTheServerTheHudsDrawThemAndTheStatsFileKeepsThem() throws Exception {
        File dir = new File("target/stats-sync");
        IntegratedServer game = IntegratedServer.start(dir);
        ServerPlayer player = game.login("Player");
        PlayerStats server = Selrorio.getPlayerStats(player);
        assertFalse(PlayerStatsHudOverlay.clientStats.hasChosenClass());
        assertTrue(game.client().renderFrame(new BufferedImage(427, 240, BufferedImage.TYPE_INT_ARGB)).drawnText.isEmpty(), "no HUD without a class");

        PlayerStatsUpdatePacket.sendClassSelection("HARVESTER");
        // The class change syncs at once, without waiting for a tick.
        assertEquals(PlayerStats.ClassType.HARVESTER, PlayerStatsHudOverlay.clientStats.getClassType(), "synced after the change");
        server.setMana(40);
        // 30 XP out of the 100 needed for level 2 is shown on the HUD as "30%".
        server.addXp(30, null);
        game.tick(2);
        PlayerStats client = PlayerStatsHudOverlay.clientStats;
        assertEquals(server.getMana(), client.getMana(), "synced every 2 ticks");
        assertEquals(30, client.getXp());

        List<String> hud = game.client().renderFrame(new BufferedImage(427, 240, BufferedImage.TYPE_INT_ARGB)).drawnText;
        int mana = (int) server.getMana(), maxMana = (int) server.getMaxMana(), stamina = (int) server.getStamina();
        assertTrue(hud.containsAll(List.of("Lv.1", "Mana " + mana + "/" + maxMana, "Stamina " + stamina + "/" + (int) server.getMaxStamina(), "30%")), hud.toString());
        // Harvester's Z ability is ready and its X ability is still locked at level 1.
        assertTrue(hud.containsAll(List.of("Tesseract Bolt", "Ready", "Siphon Energy", "Locked")), hud.toString());

        PlayerStats saved = new PlayerStats();
        saved.fromNbt(NbtIo.m_128939_(new FileInputStream(new File(dir, "selrorio_player_stats.dat"))));
        assertEquals(PlayerStats.ClassType.HARVESTER, saved.getClassType());
        // The client stats are replaced with a fresh object, so the class read back below can only
        // have come from the file.
        PlayerStatsHudOverlay.clientStats = new PlayerStats();
        PlayerStatsSyncPacket.loadClientStatsFromDisk();
        assertEquals(PlayerStats.ClassType.HARVESTER, PlayerStatsHudOverlay.clientStats.getClassType());
    }
}
