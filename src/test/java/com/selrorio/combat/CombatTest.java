/*
 * Exercises the combat rules on a test server. One test covers a Mender's hit on a dummy mob.
 * Another covers a Harvester's hit raised by a skill and a critical, with mana given back. The
 * third covers hits on a Guardian through blocking, dodging, class and type reductions and defence
 * skills. classed logs a player in and sends the class choice, and dummy spawns a monster two
 * blocks from the origin.
 */
package com.selrorio.combat;

import static org.junit.jupiter.api.Assertions.*;

import com.selrorio.Selrorio;
import com.selrorio.combat.damage.DamageType;
import com.selrorio.stats.PlayerStats;
import com.selrorio.stats.PlayerStatsUpdatePacket;

import java.io.File;
import java.util.List;

import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;

class CombatTest {
    static class Dummy extends Monster {
        /**
         * Only the Monster defaults are registered, so the tests measure health differences rather
         * than fixed values.
         */
        static final EntityType<Dummy> TYPE = EntityType.Builder.m_20704_(Dummy::new, MobCategory.MONSTER).m_20712_("combat_dummy");
        static { DefaultAttributes.put(TYPE, Monster.m_33035_().m_22265_()); }
        Dummy(EntityType<Dummy> type, Level level) { super(type, level); }
    }

    private IntegratedServer game;

    /** Logs in, picks the class (select_class packet), then a second of ticks applies the stat attributes. */
    private ServerPlayer classed(String name, String classType) {
        ServerPlayer player = game.login(name);
        PlayerStatsUpdatePacket.sendClassSelection(classType);
        game.tick(20);
        return player;
    }

    private Dummy dummy() {
        return Dummy.TYPE.m_262496_(game.m_129783_(), BlockPos.m_274561_(2, 0, 0), MobSpawnType.NATURAL);
    }

    private static String last(ServerPlayer player) {
        // The attacker's newest action-bar line is the report of its hit.
        return player.actionBar.get(player.actionBar.size() - 1).getString();
    }

    @Test
    void aClassedPlayersHitOnAMobIsRecomputedLandsOnceAndShowsOnTheActionBar() throws Exception {
        game = IntegratedServer.start(new File("target/combat/hit"));
        ServerPlayer mender = classed("Mender", "MENDER"); // agility 4: no crits; attack 1 + 3 strength x 0.2
        Dummy mob = dummy();
        float health = mob.m_21223_();
        mender.m_5706_(mob);
        assertEquals(health - 1.6F, mob.m_21223_(), 1e-5);
        // The bar holds exactly one line, so the hit is reported and lands only once.
        assertEquals(List.of("1.6 Physical damage"), mender.actionBar.stream().map(c -> c.getString()).toList());
    }

    @Test
    void skillsCritsAndTheHarvestersManaShapeTheHit() throws Exception {
        game = IntegratedServer.start(new File("target/combat/attacker"));
        ServerPlayer harvester = classed("Harvester", "HARVESTER"); // attack 1 + 8 x 0.2
        PlayerStats stats = Selrorio.getPlayerStats(harvester);
        Dummy mob = dummy();
        stats.unlockSkillNode("combat_mastery"); // x1.15
        stats.setAgility(190); // 95 % crit chance, x(1.5 + 3.8 + 0.1)
        boolean critical = false;
        float health = 0;
        // Up to ten tries for a critical. Each waits 20 ticks so the attack is ready again, and
        // zeroes mana so the gain can be measured.
        for (int i = 0; i < 10 && !critical; i++) {
            game.tick(20);
            stats.setMana(0);
            health = mob.m_21223_();
            harvester.m_5706_(mob);
            critical = last(harvester).equals("16.1 Physical damage (CRITICAL!)");
        }
        assertTrue(critical);
        // 2.6 × 1.15 × 5.4 ≈ 16.146, which the bar shows as 16.1.
        assertEquals(health - 2.6F * 1.15F * 5.4F, mob.m_21223_(), 1e-4);
        // 16.146 / 5 = 3.23, kept as 3.
        assertEquals(3, stats.getMana(), "a fifth of the damage as mana");
    }

    @Test
    void hitsOnAClassedPlayerAreTypedReducedBlockedDodgedOrCutBySkills() throws Exception {
        game = IntegratedServer.start(new File("target/combat/defender"));
        ServerPlayer mender = classed("Mender", "MENDER");
        ServerPlayer guardian = classed("Guardian", "GUARDIAN");
        PlayerStats stats = Selrorio.getPlayerStats(guardian);
        stats.setAgility(0); // no dodge
        guardian.m_7911_(0);
        float health = guardian.m_21223_(), stamina = stats.getStamina();
        mender.m_5706_(guardian);
        assertEquals(health - 1.0F, guardian.m_21223_(), 1e-5, "at least 1 after the reductions");
        assertEquals("1.0 Physical damage (Blocked)", last(mender));
        assertEquals(stamina - 5, stats.getStamina(), "the Guardian's block costs stamina");

        // (weapon + 3 strength x 0.5) x0.9 Mender, x0.8 physical on a Guardian, 12 vitality x0.3 + 5 = 8.6 % less, x0.8 block
        CombatSystem.CombatResult melee = CombatSystem.performMeleeAttack(mender, guardian, 10);
        // With those factors, 11.5 × 0.9 × 0.8 × 0.914 × 0.8 ≈ 6.05.
        assertEquals((10 + 1.5F) * 0.9F * 0.8F * (1 - 0.086F) * 0.8F, melee.finalDamage, 1e-4);
        assertTrue(melee.wasBlocked);
        // The ranged expectation starts from 8 + 1.5 instead of 10 + 1.5, which gives about 5.00.
        assertEquals((8 + 1.5F) * 0.9F * 0.8F * (1 - 0.086F) * 0.8F, CombatSystem.performRangedAttack(mender, guardian, 10).finalDamage, 1e-4);

        stats.setAgility(250); // 75 % dodge
        boolean dodged = false;
        // At 75 % dodge, twenty tries all fail to dodge with odds of 0.25^20, so the loop almost
        // surely finds one.
        for (int i = 0; i < 20 && !dodged; i++) {
            CombatSystem.CombatResult result = CombatSystem.performMeleeAttack(mender, guardian, 10);
            dodged = result.wasDodged && result.finalDamage == 0;
        }
        assertTrue(dodged);

        stats.unlockSkillNode("damage_reduction"); // 10 % less
        stats.unlockSkillNode("magic_resistance"); // and 25 % less magic
        // Expected losses from a hit of 10: physical 10 × 0.9 = 9, and magic 10 × 0.9 × 0.75 =
        // 6.75.
        float[] lost = {9, 6.75F};
        for (int i = 0; i < 2; i++) {
            // A second of ticks lets the previous hit's hurt cooldown pass, so each hit lands in
            // full.
            game.tick(20);
            guardian.m_7911_(0);
            health = guardian.m_21223_();
            guardian.m_6469_(i == 0 ? guardian.m_269291_().m_269333_(dummy()) : guardian.m_269291_().m_269425_(), 10);
            assertEquals(health - lost[i], guardian.m_21223_(), 1e-5);
        }

        stats.setAgility(0);
        game.tick(20); // past the hurt cooldown
        guardian.m_21153_(20);
        guardian.m_7911_(0);
        CombatSystem.CombatResult mobHit = CombatSystem.dealDamage(dummy(), guardian, 10, DamageType.PHYSICAL, null);
        // Health was set to 20, so this checks that exactly the damage dealDamage reports was
        // taken.
        assertEquals(20 - mobHit.finalDamage, guardian.m_21223_(), 1e-4, "a mob's physical hit lands as the mob's");
    }
}
