/*
 * Drives the Guardian's Second Wind ability on an integrated server, using its packets. join
 * starts a world in its own folder under target, logs a player in, picks the class, grants XP and
 * can unlock the node. It stores the player and stats in fields that every test reads afterwards.
 * A request to activate is a packet with an empty payload, and each result is read from the newest
 * chat line. The tests cover a direct request with its restore and cooldown, the node and
 * low-resource conditions, and the automatic trigger when a mob's hit leaves the player at 4
 * health or less.
 */
package com.selrorio.combat.ability;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selrorio.Selrorio;
import com.selrorio.entity.ModEntities;
import com.selrorio.stats.PlayerStats;
import com.selrorio.stats.PlayerStatsUpdatePacket;

import java.io.File;
import java.util.List;

import net.minecraft.client.server.IntegratedServer;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.effect.MobEffects;

import org.junit.jupiter.api.Test;

class SecondWindTest {
    /**
     * Set by join, so each test must call join before using these fields; they hold the player and
     * stats from the latest join.
     */
    private ServerPlayer player;
    private PlayerStats stats;

    /** A Guardian at level 2 (4 skill points), with the Second Wind node if asked. */
    private IntegratedServer join(String dir, boolean takeNode) throws Exception {
        // Each test passes its own folder name, so the worlds under target stay apart.
        IntegratedServer game = IntegratedServer.start(new File("target/second-wind-" + dir));
        player = game.login("Player");
        stats = Selrorio.getPlayerStats(player);
        // The class is picked first, then 100 XP gives level 2, then the unlock. The unlock is
        // sent only when takeNode is true, so the conditions test can check the case where the
        // node is missing.
        PlayerStatsUpdatePacket.sendClassSelection("GUARDIAN");
        stats.addXp(100, player);
        if (takeNode) PlayerStatsUpdatePacket.sendSkillUnlock("second_wind");
        return game;
    }

    private static void useSecondWind() {
        // The action name is the whole request; the tag stays empty.
        PlayerStatsUpdatePacket.sendToServer("use_second_wind", new CompoundTag());
    }

    private static String last(List<Component> lines) {
        // Gives the text of the newest chat line. An empty chat list makes get(-1) throw
        // IndexOutOfBoundsException, which fails the test instead of returning stale text.
        return lines.get(lines.size() - 1).getString();
    }

    @Test
    void theClientsRequestRestoresResourcesAndHealthThenCoolsDown() throws Exception {
        IntegratedServer game = join("game", true);
        // Confirms that join's unlock worked before anything else is measured.
        assertEquals("Unlocked: Second Wind", last(player.chat));
        // Mana is set to exactly a fifth of its max, the top of the allowed range, and health is
        // set to 6 on the next line.
        stats.setMana(stats.getMaxMana() * 0.2F, player);
        player.m_21153_(6);

        useSecondWind();
        assertEquals("Second Wind activated!", last(player.chat));
        // Each resource ends at half its max, not at the old value plus something: 20% mana
        // becomes 50%. Health goes from 6 to 16, a gain of 10.
        assertEquals(stats.getMaxMana() / 2, stats.getMana());
        assertEquals(stats.getMaxStamina() / 2, stats.getStamina());
        assertEquals(16, player.m_21223_());
        assertEquals(1, player.m_21124_(MobEffects.f_19605_).m_19564_());
        assertEquals(0, player.m_21124_(MobEffects.f_19606_).m_19564_());
        // 300 s right after activation, because no tick has run yet.
        assertEquals(300, stats.getSecondWindCooldownSeconds());

        // A repeat request is refused during the cooldown and reports the whole seconds left.
        useSecondWind();
        assertEquals("Second Wind on cooldown: 300 seconds", last(player.chat));
        // 40 ticks are 2 s at 20 ticks a second, so 300 drops to 298.
        game.tick(40);
        useSecondWind();
        assertEquals("Second Wind on cooldown: 298 seconds", last(player.chat));
    }

    @Test
    void itNeedsTheNodeAndAFifthOrLessOfManaOrStamina() throws Exception {
        // There is no node this time, and mana 0 meets the resource condition, so the refusal can
        // only come from the missing node.
        join("conditions", false);
        stats.setMana(0, player);
        useSecondWind();
        assertEquals("Second Wind conditions not met", last(player.chat));

        PlayerStatsUpdatePacket.sendSkillUnlock("second_wind");
        // One point above a fifth of max mana fails, which shows the limit is a fifth or less;
        // stamina has not been lowered yet.
        stats.setMana(stats.getMaxMana() * 0.2F + 1, player);
        useSecondWind();
        assertEquals("Second Wind conditions not met", last(player.chat));

        stats.setStamina(stats.getMaxStamina() * 0.2F, player); // stamina low is enough
        useSecondWind();
        assertEquals("Second Wind activated!", last(player.chat));
    }

    /** A mob's hit that leaves the player at the given health, through the Guardian's absorption. */
    private void hitTo(LivingEntity mob, float health) {
        // The damage is current health plus absorption minus the target, so absorption is used up
        // too and the player lands exactly on the target. For example, 20 health, 2 absorption and
        // a target of 4 give 18 damage.
        player.m_6469_(player.m_269291_().m_269333_(mob), player.m_21223_() + player.m_6103_() - health);
    }

    @Test
    void inPlayAMobHitToFourHealthOrLessBringsItOnceOnTheNextTick() throws Exception {
        IntegratedServer game = join("handler", true);
        // Mana 0 meets the low-resource condition, so only the health threshold decides.
        stats.setMana(0, player);
        // This wraith is used only as the source of the hits below.
        LivingEntity mob = ModEntities.SUNDERED_WRAITH.get().m_20615_(game.m_129783_());
        // Chat size before the hits; any activation line would make it grow.
        int chatLines = player.chat.size();
        // 4.5 is just above the threshold: 40 ticks later nothing has been said and no cooldown
        // has started.
        hitTo(mob, 4.5F);
        game.tick(40);
        assertEquals(chatLines, player.chat.size());
        assertEquals(0, stats.getSecondWindCooldownSeconds());

        // A hit to exactly 4 triggers it, and the effect lands on the next tick, not during the
        // hit.
        hitTo(mob, 4);
        game.tick(1);
        assertEquals("Second Wind activated!", last(player.chat));
        assertEquals(4 + 10 + 1, player.m_21223_()); // and Regeneration II's first heal
        assertEquals(stats.getMaxMana() / 2, stats.getMana(), 0.5); // half, then the tick's regeneration
        assertEquals(stats.getMaxStamina() / 2, stats.getStamina(), 0.5);
        assertTrue(player.m_21023_(MobEffects.f_19605_) && player.m_21023_(MobEffects.f_19606_));
        assertEquals(299, stats.getSecondWindCooldownSeconds()); // 5 minutes, less this tick

        // Waits 2 s so the second hit is a separate event, still well inside the cooldown.
        game.tick(40);
        hitTo(mob, 4);
        game.tick(40);
        // Still only one activation line, so a qualifying hit during the cooldown does not trigger
        // it again.
        assertEquals(1, player.chat.stream().filter(line -> line.getString().equals("Second Wind activated!")).count());
        useSecondWind();
        // 81 ticks have passed since activation (1 + 40 + 40). 295 fits 5919 of 6000 ticks left,
        // read in whole seconds and rounded down, just as one tick gave 299.
        assertEquals("Second Wind on cooldown: 295 seconds", last(player.chat));
    }
}
