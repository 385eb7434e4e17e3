/*
 * Checks the energy_steal enchantment, looked up by id in the Forge registry, both in play and
 * through its own hooks. mender starts a world, logs in a player as a Mender and zeroes mana and
 * stamina, so any later gain comes from the enchantment. The first test swings an enchanted sword
 * at a spawned dummy. The second checks what items the enchantment fits, its level and cost
 * numbers, and the range of amounts it restores over many calls.
 */
package com.selrorio.enchantment;

import static org.junit.jupiter.api.Assertions.*;

import com.selrorio.Selrorio;
import com.selrorio.stats.PlayerStats;
import com.selrorio.stats.PlayerStatsUpdatePacket;

import java.io.File;
import java.util.Set;
import java.util.TreeSet;

import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;

class EnergyStealTest {
    /**
     * A plain monster with default attributes, used as the target of the hit; its attributes are
     * registered on first use of the class, before TYPE spawns one.
     */
    static class Dummy extends Monster {
        static final EntityType<Dummy> TYPE = EntityType.Builder.m_20704_(Dummy::new, MobCategory.MONSTER).m_20712_("energy_dummy");
        static { DefaultAttributes.put(TYPE, Monster.m_33035_().m_22265_()); }
        Dummy(EntityType<Dummy> type, Level level) { super(type, level); }
    }

    /**
     * An instance field, so this lookup runs for each test before mender starts a server.
     */
    private final Enchantment energySteal = ForgeRegistries.ENCHANTMENTS.getValue(new ResourceLocation("selrorio", "energy_steal"));
    private PlayerStats stats;

    private ServerPlayer mender(String dir) throws Exception {
        IntegratedServer game = IntegratedServer.start(new File("target/energy-steal/" + dir));
        ServerPlayer player = game.login("Player");
        PlayerStatsUpdatePacket.sendClassSelection("MENDER"); // no crits, no mana from damage
        stats = Selrorio.getPlayerStats(player);
        // Both start at 0, so the amounts read later are exactly the gains.
        stats.setMana(0);
        stats.setStamina(0);
        return player;
    }

    @Test
    void aHitWithAnEnergyStealSwordRestoresManaAndStamina() throws Exception {
        ServerPlayer player = mender("hit");
        ItemStack sword = new ItemStack(Items.f_42383_, 1);
        // Level 3 on the sword, which is put in the main hand before the attack.
        sword.m_41663_(energySteal, 3);
        player.m_21008_(InteractionHand.MAIN_HAND, sword);
        // The target is spawned at (2, 0, 0) in the player's own level, cast to ServerLevel, and
        // hit straight away.
        player.m_5706_(Dummy.TYPE.m_262496_((net.minecraft.server.level.ServerLevel) player.m_9236_(), BlockPos.m_274561_(2, 0, 0), MobSpawnType.NATURAL));
        // At level 3 each resource lands between 5 and 10, one higher than the level-2 range the
        // second test finds.
        assertTrue(stats.getMana() >= 5 && stats.getMana() <= 10, "mana " + stats.getMana());
        assertTrue(stats.getStamina() >= 5 && stats.getStamina() <= 10, "stamina " + stats.getStamina());
    }

    @Test
    void itFitsWeaponsOnlyCostsAsWrittenAndRestoresThreeToEightPlusTheLevel() throws Exception {
        assertTrue(energySteal.m_6081_(new ItemStack(Items.f_42383_, 1)));
        assertFalse(energySteal.m_6081_(new ItemStack(Items.f_42386_, 1)), "an axe");
        assertEquals(3, energySteal.m_6586_());
        for (int level = 1; level <= 3; level++) {
            // Levels 1 to 3 give 5, 13 and 21 for this cost, and 61, 71 and 81 for the second.
            assertEquals(5 + (level - 1) * 8, energySteal.m_6183_(level));
            assertEquals(1 + level * 10 + 50, energySteal.m_6175_(level), "the base minimum cost + 50");
        }

        ServerPlayer player = mender("rules");
        Set<Integer> mana = new TreeSet<>(), stamina = new TreeSet<>();
        // 200 calls make it very likely that each of the six possible whole amounts shows up; the
        // TreeSet prints them sorted on failure.
        for (int i = 0; i < 200; i++) {
            stats.setMana(0);
            stats.setStamina(0);
            // The hook is called directly at level 2, with the player on both sides, so no real
            // attack is needed.
            energySteal.m_7677_(player, player, 2);
            // The int cast drops any fraction before the values are collected.
            mana.add((int) stats.getMana());
            stamina.add((int) stats.getStamina());
        }
        // At level 2 the amounts cover exactly 4 to 9: no value outside that range appears and
        // none inside it is missing.
        assertEquals(Set.of(4, 5, 6, 7, 8, 9), mana);
        assertEquals(Set.of(4, 5, 6, 7, 8, 9), stamina);
    }
}
