/*
 * Starts an integrated server for each test, gives players experience, spawns mobs near them and
 * checks through scaledLevel that a mob's level scales its health, attack and experience drop. The
 * first test also copies a mob through a saved tag, runs spawn setup on the copy again, and draws
 * a frame to find the level label in Font.BATCH_TEXT. The second test samples many spawns between
 * two players, then checks a spawn far from them and a modded mob. Each test assigns game before
 * calling spawn, which reads it.
 */
package com.selrorio.util;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.selrorio.Selrorio;
import com.selrorio.entity.ModEntities;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.*;

import net.minecraft.client.gui.Font;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.entity.*;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;

class MobScalingTest {
    /**
     * A bare monster type, so scaling can be tested apart from any real mob's own attributes.
     */
    static class Dummy extends Monster {
        static final EntityType<Dummy> TYPE = EntityType.Builder.m_20704_(Dummy::new, MobCategory.MONSTER).m_20712_("scaling_dummy");
        static { DefaultAttributes.put(TYPE, Monster.m_33035_().m_22265_()); }
        Dummy(EntityType<Dummy> type, Level level) { super(type, level); }
    }

    /**
     * Its model draws nothing, so the only output renderFrame records for a dummy is the label
     * text.
     */
    static class DummyRenderer extends MobRenderer<Dummy, EntityModel<Dummy>> {
        DummyRenderer(EntityRendererProvider.Context context) {
            super(context, new EntityModel<>() {
                public void m_6973_(Dummy mob, float a, float b, float c, float d, float e) {}
                public void m_7695_(PoseStack pose, VertexConsumer to, int light, int overlay, float r, float g, float b, float a) {}
            }, 0.5F);
        }

        public ResourceLocation m_5478_(Dummy mob) {
            return new ResourceLocation("minecraft", "zombie");
        }
    }

    /**
     * Each test sets this field; spawn and scaledLevel callers rely on it being the running
     * server.
     */
    private IntegratedServer game;

    /**
     * Spawns at (x, 0, 0) as a natural spawn; the tests use x = 3 to be near the players and x =
     * 100 to be far from them.
     */
    private Mob spawn(EntityType<? extends Mob> type, int x) {
        return type.m_262496_(game.m_129783_(), BlockPos.m_274561_(x, 0, 0), MobSpawnType.NATURAL);
    }

    /** Checks the scaling its level gives: max health x(1+0.15L) at full health, attack x(1+0.10L), 5 XP a level; returns L. */
    private static int scaledLevel(Mob mob) {
        int level = ((IMobScaledEntity) mob).selrorio_getScaledLevel();
        // Level 10 gives 20 × 2.5 = 50 max health; the 1e-9 tolerance absorbs double rounding.
        assertEquals(20 * (1 + 0.15 * level), mob.m_21233_(), 1e-9);
        // The mob must also be healed to the raised maximum, not left at 20.
        assertEquals(mob.m_21233_(), mob.m_21223_());
        // Level 10 gives 2 × 2.0 = 4 attack.
        assertEquals(2 * (1 + 0.10 * level), mob.m_21133_(Attributes.f_22281_), 1e-9);
        assertEquals(5 * level, mob.m_213860_());
        return level;
    }

    @Test
    void aMobSpawnedNearAPlayerTakesItsLevelKeepsItThroughSaveAndShowsIt() throws Exception {
        game = IntegratedServer.start(new File("target/mob-scaling/spawn"));
        ServerPlayer player = game.login("Player");
        Selrorio.getPlayerStats(player).addXp(2700, player); // level 10
        Mob mob = spawn(Dummy.TYPE, 3);
        int level = scaledLevel(mob);
        // The player is level 10, so a level within 3 of it falls between 7 and 13.
        assertTrue(level >= 7 && level <= 13, "level " + level);

        Mob loaded = Dummy.TYPE.m_20615_(game.m_129783_());
        // Copies the mob through a tag, as a save and reload would.
        loaded.m_20258_(mob.m_20240_(new CompoundTag()));
        assertEquals(level, scaledLevel(loaded), "its scaled attributes came back with it");
        // Runs spawn setup a second time; the level and attributes must stay as they were and not
        // be scaled again.
        loaded.m_6518_(game.m_129783_(), new DifficultyInstance(), MobSpawnType.NATURAL, null, null);
        assertEquals(level, scaledLevel(loaded), "scaled once: the flag came back with it");

        EntityRenderers.m_174036_(Dummy.TYPE, DummyRenderer::new);
        game.tick(1);
        // Cleared so only labels from this frame are counted.
        Font.BATCH_TEXT.clear();
        game.client().renderFrame(new BufferedImage(427, 240, BufferedImage.TYPE_INT_ARGB));
        // Exactly one label: renderFrame skips the player, and only the spawned dummy has a
        // renderer.
        assertEquals(List.of("Level " + level), Font.BATCH_TEXT);
    }

    @Test
    void theLevelIsTheNearbyPlayersAverageWithinThreeOrOneWithNobodyNear() throws Exception {
        game = IntegratedServer.start(new File("target/mob-scaling/levels"));
        game.login("Novice");
        ServerPlayer veteran = game.login("Veteran");
        // Levels 1 and 20 average 10.5; the expected set shows this rounds to 11, and 11 ± 3 gives
        // 8 to 14.
        Selrorio.getPlayerStats(veteran).addXp(10450, veteran); // level 20: the average is 10.5
        Set<Integer> levels = new TreeSet<>();
        // A hundred spawns are expected to hit every one of the seven possible levels.
        for (int i = 0; i < 100; i++) levels.add(scaledLevel(spawn(Dummy.TYPE, 3)));
        assertEquals(Set.of(8, 9, 10, 11, 12, 13, 14), levels);

        IMobScaledEntity alone = (IMobScaledEntity) spawn(Dummy.TYPE, 100);
        // With no player near x = 100, the level falls back to 1.
        assertEquals(1, alone.selrorio_getScaledLevel());

        Mob wraith = spawn(ModEntities.SUNDERED_WRAITH.get(), 3);
        int level = ((IMobScaledEntity) wraith).selrorio_getScaledLevel();
        // The result is truncated: level 11 gives 11 × 5 × 1.5 = 82.5, so 82 XP.
        assertEquals((int) (level * 5 * 1.5), wraith.m_213860_(), "modded mobs give half as much again");
    }
}
