/*
 * Checks the mod's status effects on a live integrated server. It covers the attribute modifiers
 * the effects add while active and remove when they expire, the periodic heals, absorption and
 * area damage they apply to entities, and the mana they restore to players. A small Monster
 * subclass with default attributes serves as a target that stays in place. give applies an effect
 * at amplifier 0 for a number of ticks. Each test starts its own world under target/effects and
 * stores it in the game field that dummy spawns into.
 */
package com.selrorio.effect;

import static org.junit.jupiter.api.Assertions.*;

import com.selrorio.Selrorio;
import com.selrorio.stats.PlayerStats;
import com.selrorio.stats.PlayerStatsUpdatePacket;

import java.io.File;
import java.util.List;

import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.ai.attributes.*;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import org.junit.jupiter.api.Test;

class StatusEffectsTest {
    static class Dummy extends Monster {
        /**
         * Field initialisers and static blocks run in text order, so TYPE exists before its
         * attributes are registered. Both happen on first use of Dummy, before dummy() can spawn
         * one.
         */
        static final EntityType<Dummy> TYPE = EntityType.Builder.m_20704_(Dummy::new, MobCategory.MONSTER).m_20712_("effect_dummy");
        static { DefaultAttributes.put(TYPE, Monster.m_33035_().m_22265_()); }
        Dummy(EntityType<Dummy> type, Level level) {
            super(type, level);
            m_20242_(true); // stays where it is put
        }
    }

    /**
     * Assigned at the start of each test; dummy() spawns into it, so it must be set first.
     */
    private IntegratedServer game;

    private Dummy dummy(int x) {
        // Spawns at (x, 0, 0). The tests space dummies along x to control which ones count as
        // near.
        return Dummy.TYPE.m_262496_(game.m_129783_(), BlockPos.m_274561_(x, 0, 0), MobSpawnType.NATURAL);
    }

    /** As /effect give does. */
    private static void give(LivingEntity entity, RegistryObject<MobEffect> effect, int ticks) {
        // Amplifier 0, the same level as the instances built directly in the attribute test.
        entity.m_7292_(new MobEffectInstance(effect.get(), ticks, 0));
    }

    @Test
    void theEffectsAttributeModifiersHoldWhileTheyLast() throws Exception {
        game = IntegratedServer.start(new File("target/effects/attributes"));
        ServerPlayer player = game.login("Player");
        // The baseline is read after 20 ticks, before any effect is applied.
        game.tick(20);
        Attribute[] attributes = {Attributes.f_22284_, Attributes.f_22285_, Attributes.f_22278_, Attributes.f_22281_, Attributes.f_22283_, Attributes.f_22279_};
        double[] before = new double[6];
        for (int i = 0; i < 6; i++) before[i] = player.m_21133_(attributes[i]);
        // Every registered effect is applied at once for 40 ticks, so each expected value below
        // combines all modifiers on that attribute.
        for (MobEffect effect : ForgeRegistries.MOB_EFFECTS.getValues()) player.m_7292_(new MobEffectInstance(effect, 40, 0));
        game.tick(1);
        // Additive modifiers add to the baseline and multiplying ones compound: attack speed
        // becomes 1.1 × 1.3 = 1.43 times the baseline, and speed becomes 0.75 × 1.2 = 0.9 times.
        double[] during = {
                before[0] + 2 + 2 + 2 + 4, // armour: magic resistance, fortress, aura, guardian
                before[1] + 1 + 2, // toughness: aura, guardian
                before[2] + 0.2 + 0.3, // knockback resistance: fortress, guardian
                before[3] + 2 + 1 + 4 + 4 + 3, // attack: rage, spell damage, movement penalty, echo, harvester
                before[4] * 1.1 * 1.3, // attack speed: bonus, harvester
                before[5] * 0.75 * 1.2}; // speed: movement penalty, echo
        // The attribute's own toString labels a failure, because the array holds no names.
        for (int i = 0; i < 6; i++) assertEquals(during[i], player.m_21133_(attributes[i]), 1e-9, attributes[i].toString());
        // 1 + 40 ticks outlast the 40-tick duration, so every effect has expired and each
        // attribute must be back at its baseline.
        game.tick(40);
        assertTrue(player.m_21220_().isEmpty());
        for (int i = 0; i < 6; i++) assertEquals(before[i], player.m_21133_(attributes[i]), 1e-9, attributes[i].toString());
    }

    @Test
    void periodicEffectsHealShieldAndHurtWhatIsNear() throws Exception {
        game = IntegratedServer.start(new File("target/effects/periodic"));
        // The dummy at x 2 is the enemy near the healed one; the others are 50 or more blocks
        // away.
        Dummy healed = dummy(0);
        dummy(2);
        healed.m_21153_(10);
        give(healed, ModStatusEffects.HEALING_AMPLIFICATION, 80); // 0.5 every 2 s
        give(healed, ModStatusEffects.TRANSCENDENT_HEALER, 80); // 1 every 2 s
        give(healed, ModStatusEffects.TRANSCENDENT_HARVESTER, 20); // 0.5 a second with an enemy near
        give(healed, ModStatusEffects.MAGIC_RESISTANCE, 200); // 1 absorption every 5 s, up to 2
        // chaos is at 50, near is 3 blocks from it inside the 4-block reach, and far is 10 blocks
        // out.
        Dummy chaos = dummy(50), near = dummy(53), far = dummy(60);
        give(chaos, ModStatusEffects.CHAOS_FIELD_POWER, 20); // 2 a second within 4 blocks
        // 200 ticks are 10 s. The 80-tick effects fire twice at 2 s intervals, the 20-tick ones
        // once, and magic resistance twice at 5 s.
        game.tick(200);
        // 10 + 2 × 0.5 + 2 × 1 + 0.5 = 13.5 health.
        assertEquals(10 + 2 * 0.5F + 2 * 1 + 0.5F, healed.m_21223_(), 1e-5);
        // Two absorption points, the cap.
        assertEquals(2, healed.m_6103_());
        // Only near loses 2 of its starting 20; the source and far keep full health.
        assertEquals(List.of(20F, 18F, 20F), List.of(chaos.m_21223_(), near.m_21223_(), far.m_21223_()));
    }

    @Test
    void manaEffectsRestoreAPlayersMana() throws Exception {
        game = IntegratedServer.start(new File("target/effects/mana"));
        // Two Guardians, so one serves as a control: both regenerate the same way, but only the
        // second gets the effects.
        PlayerStats[] stats = new PlayerStats[2];
        ServerPlayer player = null;
        for (int i = 0; i < 2; i++) {
            // After the loop, player is the last login, Guardian1, whose stats are stats[1].
            player = game.login("Guardian" + i);
            PlayerStatsUpdatePacket.sendClassSelection("GUARDIAN");
            stats[i] = Selrorio.getPlayerStats(player);
            stats[i].setMana(0);
        }
        give(player, ModStatusEffects.ARCANE_MASTERY_CHANCE, 40); // 4 every 2 s
        give(player, ModStatusEffects.MANA_COST_REDUCTION, 40); // 3 a second
        give(player, ModStatusEffects.HEALING_AMPLIFICATION, 40); // 5 every 2 s
        // 40 ticks are 2 s: 4 once, 3 twice and 5 once, which is 15 more mana than the control.
        game.tick(40);
        assertEquals(stats[0].getMana() + 4 + 2 * 3 + 5, stats[1].getMana(), 1e-5, "beside what both regenerate");
    }
}
