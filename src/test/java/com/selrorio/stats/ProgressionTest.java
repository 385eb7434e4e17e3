/*
 * Checks level-ups on a running server. Killing a test monster turns its XP reward into mod XP,
 * and LevelUpHandler announces level 5, unlocks X and applies an effect. Husk is a minimal Monster
 * type registered just for this test.
 */
package com.selrorio.stats;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selrorio.Selrorio;

import java.io.File;
import java.util.List;

import net.minecraft.client.server.IntegratedServer;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;

class ProgressionTest {
    static class Husk extends Monster {
        /**
         * Builds an entity type with the id "husk" whose factory creates this class.
         */
        static final EntityType<Husk> TYPE = EntityType.Builder.m_20704_(Husk::new, MobCategory.MONSTER).m_20712_("husk");

        static {
            // Registers default attributes for the type. Without them the spawned mob would have
            // no attribute values.
            DefaultAttributes.put(TYPE, Monster.m_33035_().m_22265_());
        }

        Husk(EntityType<Husk> type, Level level) {
            super(type, level);
        }
    }

    @Test
    void killingAMobGivesItsXpRewardAsModXpAndLevelsUpWithTheUnlockLines() throws Exception {
        IntegratedServer game = IntegratedServer.start(new File("target/progression"));
        ServerPlayer player = game.login("Player");
        PlayerStatsUpdatePacket.sendClassSelection("MENDER");
        PlayerStats stats = Selrorio.getPlayerStats(player);
        // 100+150+200 = 450 XP reaches level 4, and the remaining 249 is one short of the 250
        // needed for level 5.
        stats.addXp(100 + 150 + 200 + 249, player); // level 4, one XP short of level 5
        player.chat.clear();

        Husk husk = Husk.TYPE.m_262496_(game.m_129783_(), player.m_20183_().m_7918_(2, 0, 0), MobSpawnType.NATURAL);
        int reward = husk.m_213860_();
        assertEquals(0, reward % 5, "the scaled level's reward");
        // Hits of 1000 damage from the player, at most 100 of them, until the mob dies. The kill
        // makes the player the source of the XP.
        for (int hit = 0; hit < 100 && husk.m_6084_(); hit++) husk.m_6469_(player.m_269291_().m_269075_(player), 1000);

        assertEquals(5, stats.getLevel());
        // The reward pushes XP past 250. Level 5 consumes 250, leaving 249 + reward − 250.
        assertEquals(249 + reward - 250, stats.getXp());
        assertTrue(stats.isAbilityUnlocked('X'));
        assertTrue(player.chat.stream().map(Component::getString).anyMatch(line -> line.endsWith("Ability X Unlocked: Sacred Ground")));
    }

    @Test
    void levelUpHandlerAnnouncesTheLevelUnlocksAndRegenerates() throws Exception {
        IntegratedServer game = IntegratedServer.start(new File("target/progression-handler"));
        ServerPlayer player = game.login("Player");
        PlayerStats stats = Selrorio.getPlayerStats(player);
        // No player is passed, so this reaches level 5 without sending chat. The handler's own
        // lines are the only chat checked afterwards.
        stats.addXp(100 + 150 + 200 + 250, null);
        player.chat.clear();

        LevelUpHandler.handleLevelUp(player, 5);

        assertEquals(List.of("Level Up! You are now level 5", "Ability X unlocked!"), player.chat.stream().map(Component::getString).toList());
        assertTrue(stats.isAbilityUnlocked('X'));
        // The effect the test name calls regeneration must be active on the player.
        assertTrue(player.m_21023_(MobEffects.f_19605_));
    }
}
