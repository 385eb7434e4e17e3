/*
 * Checks that a player's stats survive a save and reload of the player's data, and carry over to
 * the player created on respawn. A Guardian with 120 XP is written to bytes and read into a new
 * player, and the two stats' NBT must match. The player is then killed and respawned, which must
 * keep the class, level and XP and leave the old entity without stats.
 */
package com.selrorio.capability;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.selrorio.Selrorio;
import com.selrorio.stats.PlayerStats;
import com.selrorio.stats.PlayerStatsUpdatePacket;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

import net.minecraft.client.server.IntegratedServer;
import net.minecraft.nbt.NbtIo;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

class PlayerStatsProviderTest {
    @Test
    void statsAreSavedWithThePlayerAndCarriedToTheRespawnedPlayer() throws Exception {
        IntegratedServer game = IntegratedServer.start(new File("target/persistence"));
        ServerPlayer player = game.login("Player");
        PlayerStatsUpdatePacket.sendClassSelection("GUARDIAN");
        // 120 XP is expected to end as level 2 with 20 left over.
        Selrorio.getPlayerStats(player).addXp(120, player);

        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        // The round trip goes through real bytes, so anything not written to NBT is lost.
        NbtIo.m_128947_(player.m_20240_(new net.minecraft.nbt.CompoundTag()), saved);
        ServerPlayer loaded = new ServerPlayer(game, game.m_129783_(), "Player");
        loaded.m_20258_(NbtIo.m_128939_(new ByteArrayInputStream(saved.toByteArray())));
        assertEquals(Selrorio.getPlayerStats(player).toNbt(), Selrorio.getPlayerStats(loaded).toNbt());

        // 1000 damage kills the player, so the respawn goes through the death path.
        player.m_6469_(player.m_269291_().m_269264_(), 1000);
        ServerPlayer respawned = game.m_6846_().m_11236_(player, false);
        PlayerStats stats = Selrorio.getPlayerStats(respawned);
        assertEquals(PlayerStats.ClassType.GUARDIAN, stats.getClassType());
        assertEquals(2, stats.getLevel());
        assertEquals(20, stats.getXp());
        assertNull(Selrorio.getPlayerStats(player), "the old entity's capability is invalidated");
    }
}
