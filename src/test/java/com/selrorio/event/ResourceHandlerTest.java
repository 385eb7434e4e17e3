/*
 * Drives a running integrated server tick by tick and checks the resource rules it applies to a
 * logged-in player. These rules are stamina drain and delayed regeneration, the once-a-second mana
 * regeneration and class passives, and the mapping of stats onto entity attributes and effects.
 * Each case starts a fresh server in its own directory through the player helper, then asserts on
 * the server-side PlayerStats and on the player entity.
 */
package com.selrorio.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selrorio.Selrorio;
import com.selrorio.stats.PlayerStats;
import com.selrorio.stats.PlayerStatsUpdatePacket;

import java.io.File;

import net.minecraft.client.server.IntegratedServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attributes;

import org.junit.jupiter.api.Test;

class ResourceHandlerTest {
    /**
     * Set by the player helper. Each later tick call advances the server started last.
     */
    private IntegratedServer game;

    /**
     * Starts a world under target/resources/<dir>, logs one player in and, unless className is
     * null, sends that class choice as the client would. The server kept in game is replaced on
     * every call, so tick advances only the newest world.
     */
    private ServerPlayer player(String dir, String className) throws Exception {
        game = IntegratedServer.start(new File("target/resources/" + dir));
        ServerPlayer player = game.login("Player");
        if (className != null) PlayerStatsUpdatePacket.sendClassSelection(className);
        return player;
    }

    @Test
    void sprintingDrainsStaminaWhichRegeneratesTwoSecondsAfterSprinting() throws Exception {
        ServerPlayer player = player("sprint", "MENDER");
        PlayerStats stats = Selrorio.getPlayerStats(player);
        player.m_6858_(true);
        // Twenty ticks of sprinting leave 79 stamina.
        game.tick(20);
        assertEquals(79.0F, stats.getStamina(), 0.001F);

        player.m_6858_(false);
        // Regeneration waits two seconds, which is 40 ticks. After 39 idle ticks the value must
        // not have moved.
        game.tick(39);
        assertEquals(79.0F, stats.getStamina(), 0.001F);
        // By the 41st idle tick regeneration has started and added 0.2.
        game.tick(2);
        assertEquals(79.2F, stats.getStamina(), 0.001F);
    }

    @Test
    void onceASecondManaRegeneratesAndEachClassPassiveRuns() throws Exception {
        ServerPlayer mender = player("mender", "MENDER");
        PlayerStats stats = Selrorio.getPlayerStats(mender);
        // Health is set below full so that the Mender passive has something to heal after one
        // second (20 ticks).
        mender.m_21153_(10);
        stats.setMana(50);
        game.tick(20);
        assertEquals(11, mender.m_21223_(), "Mender heals herself");
        assertEquals(50 + 1 - 3, stats.getMana(), "mana +1, then 3 for the heal");

        ServerPlayer guardian = player("guardian", "GUARDIAN");
        PlayerStats guardianStats = Selrorio.getPlayerStats(guardian);
        // Stamina at 100 and no movement, so one second of the Guardian passive shows a recovery
        // of exactly 5.
        guardianStats.setStamina(100);
        game.tick(20);
        assertEquals(0.5F, guardian.m_6103_(), "absorption");
        assertEquals(105, guardianStats.getStamina(), "recovery when standing still");
        guardian.m_7911_(8); // as from a golden apple
        game.tick(20);
        assertEquals(8, guardian.m_6103_(), "more absorption than the passive gives is kept");

        // With a null class no selection packet is sent, so this player has no class passive.
        ServerPlayer classless = player("none", null);
        PlayerStats classlessStats = Selrorio.getPlayerStats(classless);
        classlessStats.setMana(10);
        game.tick(40); // the first second also raises max mana by intelligence
        assertEquals(classlessStats.getMaxMana(), classlessStats.getMana(), "no class stays full");
    }

    @Test
    void statsBecomeAttributesAndHighStatsGiveTheirEffects() throws Exception {
        ServerPlayer player = player("attributes", "HARVESTER");
        PlayerStats stats = Selrorio.getPlayerStats(player);
        stats.setStrength(15);
        stats.setAgility(15);
        stats.addMagicDefense(5);
        game.tick(20);
        assertEquals(5, stats.getMagicDefense(), "magic defense is kept while the reductions are set");
        // The attribute fed by strength is 1.0 + 15 × 0.2 = 4.0.
        assertEquals(1.0 + 15 * 0.2, player.m_21051_(Attributes.f_22281_).m_22115_(), 1e-9);
        // The attribute fed by agility is 0.1 + 15 × 0.002 = 0.13.
        assertEquals(0.1 + 15 * 0.002, player.m_21051_(Attributes.f_22279_).m_22115_(), 1e-9);
        assertEquals(20 + stats.getVitality() * 0.5, player.m_21233_(), 1e-6);
        assertEquals(80 + stats.getIntelligence(), stats.getMaxMana());
        assertTrue(player.m_21023_(MobEffects.f_19600_) && player.m_21023_(MobEffects.f_19596_));
    }
}
