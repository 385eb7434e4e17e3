/*
 * Tests the Sundered Wraith end to end on integrated servers. It covers a spawn-egg wraith's
 * scaled stats, targeting, phasing, its attack and soul fire goals, saving and loading, and how
 * its animation state reaches the client copy and renderer. Helpers build a stone floor, spawn
 * through the spawn egg's entity type, find the client copy by UUID, and tick while putting the
 * player back in place, because the server gives players no gravity. Goals are either run by real
 * ticks or built by hand and probed through their start and continue checks, with the other goal's
 * cooldown set huge so only one goal acts.
 */
package com.selrorio.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selrorio.client.render.entity.SunderedWraithEntityRenderer;
import com.selrorio.entity.ai.SunderedWraithAttackGoal;
import com.selrorio.entity.ai.SunderedWraithSummonSoulFireGoal;
import com.selrorio.item.ModItems;
import com.selrorio.util.IMobScaledEntity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeSpawnEggItem;

import org.junit.jupiter.api.Test;

class SunderedWraithTest {
    /**
     * The default state of a plain new Block, used as stone for floors and walls, and compared by
     * equality at the end of the soul fire test.
     */
    private static final BlockState STONE = new Block().m_49966_();

    /** A game with the player standing at (0.5, 65, 0.5) on a 7 x 7 stone floor. */
    private static ServerPlayer playerOnFloor(IntegratedServer game) {
        // 7 x 7 blocks from -3 to 3 at y 64, so the player's feet at y 65 rest on top.
        for (int x = -3; x <= 3; x++) for (int z = -3; z <= 3; z++) game.m_129783_().m_46597_(new BlockPos(x, 64, z), STONE);
        ServerPlayer player = game.login("Player");
        stand(player, 0.5, 0.5);
        return player;
    }

    /** The player stands still where its client keeps it (the server gives players no gravity: a knock-up would float them off). */
    private static void stand(ServerPlayer player, double x, double z) {
        // Both position and motion are reset. Callers repeat this every tick, so a hit's knockback
        // never carries the player away.
        player.m_6034_(x, 65, z);
        player.m_20256_(Vec3.ZERO);
    }

    private static SunderedWraithEntity spawn(IntegratedServer game, int x, int y, int z) {
        // The type comes from the spawn egg item, so the test checks that the egg spawns a wraith;
        // the cast throws if it gives some other type.
        EntityType<?> type = ((ForgeSpawnEggItem) ModItems.SUNDERED_WRAITH_SPAWN_EGG.get()).m_43228_(null);
        return (SunderedWraithEntity) type.m_262496_(game.m_129783_(), new BlockPos(x, y, z), MobSpawnType.SPAWN_EGG);
    }

    /** The client's copy of the wraith, as the entity packets keep it. */
    private static SunderedWraithEntity clientCopy(IntegratedServer game, SunderedWraithEntity wraith) {
        // Matches by UUID because the client and the server hold separate objects; orElseThrow
        // fails the test if the copy has not reached the client yet.
        return (SunderedWraithEntity) game.client().f_91073_.getEntities().stream()
                .filter(entity -> entity.m_20148_().equals(wraith.m_20148_())).findFirst().orElseThrow();
    }

    private static float life(ServerPlayer player) {
        // Health plus absorption, so damage soaked up by absorption still counts as lost life.
        return player.m_21223_() + player.m_6103_();
    }

    private static boolean tickUntil(IntegratedServer game, ServerPlayer player, int maxTicks, BooleanSupplier done) {
        for (int tick = 0; tick < maxTicks; tick++) {
            // A null player skips this step; otherwise the player is put back at its current x and
            // z, at y 65, with no motion.
            if (player != null) stand(player, player.m_20185_(), player.m_20189_());
            game.tick(1);
            // The condition is checked after each tick, so even a condition that is already true
            // costs one tick. false means it never held within maxTicks.
            if (done.getAsBoolean()) return true;
        }
        return false;
    }

    private static boolean startsWithin(Goal goal, int tries) {
        // The start checks can depend on chance, so they are tried up to tries times and count as
        // passing on the first success.
        for (int i = 0; i < tries; i++) if (goal.m_8036_()) return true;
        return false;
    }

    private static Set<BlockPos> soulFires(ServerLevel level) {
        Set<BlockPos> fires = new HashSet<>();
        // Scans x and z from -3 to 3 and y from 58 to 68, which covers the floor area and the pits
        // dug below it in the soul fire test.
        for (int x = -3; x <= 3; x++) for (int y = 58; y <= 68; y++) for (int z = -3; z <= 3; z++) {
            if (level.m_8055_(new BlockPos(x, y, z)).m_60713_(Blocks.f_50084_)) fires.add(new BlockPos(x, y, z));
        }
        return fires;
    }

    @Test
    void spawnEggWraithHuntsThePlayerWithItsAttackAndSoulFireAndIsRenderedOnTheClient() throws Exception {
        IntegratedServer game = IntegratedServer.start(new File("target/wraith-play"));
        ServerPlayer player = playerOnFloor(game);
        player.m_7911_(100); // absorption, to live through the whole fight
        SunderedWraithEntity wraith = spawn(game, 4, 66, 0);
        // Health and attack scale with the wraith's level: at level 2 they are 30 × 1.3 = 39 and 6
        // × 1.2 = 7.2. The third value stays at 1.6 with no scaling.
        int mobLevel = ((IMobScaledEntity) wraith).selrorio_getScaledLevel();
        assertEquals(30 * (1 + 0.15 * mobLevel), wraith.m_21223_(), 1e-3);
        assertEquals(6 * (1 + 0.10 * mobLevel), wraith.m_21133_(Attributes.f_22281_), 1e-3);
        assertEquals(1.6, wraith.m_21133_(Attributes.f_22280_));
        assertTrue(wraith.m_20068_(), "flies without gravity");

        boolean hit = false, armSwung = false, fireSet = false, fireCleared = false;
        float lifeAtFire = 0;
        // At most 600 ticks, stopping early once both the hit and a full fire cycle have been
        // seen.
        for (int tick = 0; tick < 600 && !(hit && fireCleared); tick++) {
            // The player is pinned to the middle of the floor before each tick, so the 3 x 3 fire
            // lands entirely on the floor.
            stand(player, 0.5, 0.5);
            // Life before the tick, so a drop afterwards can be put down to this tick's hit.
            float life = life(player);
            game.tick(1);
            // A frame is rendered each tick so the client copy's model pose follows the synced
            // animation.
            game.client().renderFrame(new BufferedImage(427, 240, BufferedImage.TYPE_INT_ARGB));
            SunderedWraithEntity copy = clientCopy(game, wraith);
            SunderedWraithEntityRenderer renderer = (SunderedWraithEntityRenderer) game.client().m_91290_().getRenderer(copy);
            armSwung |= copy.getAnimationState() == SunderedWraithEntity.ANIMATION_ATTACK
                    && renderer.getModel().m_142109_().m_171324_("right_arm").f_104204_ < 0; // only the attack animation turns it so
            // The first tick on which the player has the hit's effect marks the hit; later ticks
            // skip these checks.
            if (!hit && player.m_21023_(MobEffects.f_19613_)) {
                hit = true;
                assertEquals(player, wraith.m_5448_());
                assertTrue(life(player) < life);
                // 160 ticks are 8 s at 20 ticks a second.
                assertEquals(160, player.m_20094_(), "set on fire for 8 s");
                double awayX = player.m_20185_() - wraith.m_20185_(), awayZ = player.m_20189_() - wraith.m_20189_();
                // A positive dot product of the player's horizontal velocity with the direction
                // from wraith to player means the push points away from the wraith.
                assertTrue(player.m_20184_().f_82479_ * awayX + player.m_20184_().f_82481_ * awayZ > 0, "knocked back");
            }
            int fires = soulFires(game.m_129783_()).size();
            // Nine fires means the full 3 x 3 around the player on the unbroken floor; life is
            // noted when all of them first stand.
            if (!fireSet && fires == 9) {
                fireSet = true;
                lifeAtFire = life(player);
            }
            if (fireSet && fires == 0 && !fireCleared) {
                fireCleared = true;
                // 159 fits a 160-tick cooldown that has already counted down one tick, just as the
                // attack test reads 59 for its sixty-tick rest.
                assertEquals(159, wraith.getSoulFireCooldown());
                // At least 9 life was lost while standing in the fire.
                assertTrue(life(player) <= lifeAtFire - 9, "burnt standing in it");
            }
        }
        assertTrue(hit && fireCleared);
        assertTrue(armSwung, "the client's copy, synced to the attack, rendered with its animation");

        // Waits until both cooldowns are running, so the save below carries non-zero values.
        assertTrue(tickUntil(game, player, 100, () -> wraith.getAttackCooldown() > 0 && wraith.getSoulFireCooldown() > 0));
        // A fresh wraith of the same type loads the saved tag; the animation state and both
        // cooldowns must survive the round trip.
        SunderedWraithEntity loaded = (SunderedWraithEntity) wraith.m_6095_().m_20615_(game.m_129783_());
        loaded.m_20258_(wraith.m_20240_(new CompoundTag()));
        assertEquals(wraith.getAnimationState(), loaded.getAnimationState());
        assertEquals(wraith.getAttackCooldown(), loaded.getAttackCooldown());
        assertEquals(wraith.getSoulFireCooldown(), loaded.getSoulFireCooldown());
    }

    @Test
    void targetsTheNearestPlayerThenWhoeverHurtsIt() throws Exception {
        IntegratedServer game = IntegratedServer.start(new File("target/wraith-targets"));
        ServerPlayer near = playerOnFloor(game);
        // far is logged in but never put back in place, 25 blocks away along z; the wraith starts
        // 2 blocks from near.
        ServerPlayer far = game.login("Far");
        stand(far, 0.5, 25.5);
        SunderedWraithEntity wraith = spawn(game, 2, 66, 0);
        assertTrue(tickUntil(game, near, 200, () -> wraith.m_5448_() != null));
        assertEquals(near, wraith.m_5448_());

        // far attacks the wraith, and one tick later its target has switched from the nearest
        // player to its attacker.
        far.m_5706_(wraith);
        game.tick(1);
        assertEquals(far, wraith.m_5448_());
    }

    @Test
    void phasesNextToATargetItCannotSeeThenWaitsOutItsCooldown() throws Exception {
        IntegratedServer game = IntegratedServer.start(new File("target/wraith-phase"));
        ServerPlayer player = game.login("Player");
        // There is no floor here; stand keeps the player at y 65 anyway.
        stand(player, 0.5, 0.5);
        SunderedWraithEntity wraith = spawn(game, 8, 66, 0);
        assertTrue(tickUntil(game, player, 200, () -> wraith.m_5448_() != null));
        // The player is boxed in so the wraith loses sight of a target it has already chosen.
        wallIn(game.m_129783_(), 0, 0);
        game.tick(1);
        assertEquals(player, wraith.m_5448_(), "an unseen target is kept a while");
        // It started 8 blocks away; within one tick of losing sight it is within 12 by this
        // distance measure.
        assertTrue(wraith.m_20280_(player) <= 12, "phased next to it");

        // Moved 12 blocks, walled in again and given 20 ticks; it stays more than 36 away by the
        // same measure, so there is no second phase this soon.
        stand(player, 12.5, 0.5);
        wallIn(game.m_129783_(), 12, 0);
        game.tick(20);
        assertTrue(wraith.m_20280_(player) > 36, "no second phase within 5 s");
    }

    private static void wallIn(ServerLevel level, int x0, int z0) {
        for (int x = -1; x <= 1; x++) for (int y = 64; y <= 67; y++) for (int z = -1; z <= 1; z++) {
            // The centre column gets a floor at 64 and a ceiling at 67, and the eight columns
            // around it get walls at 65 and 66, which closes a two-high space at the player's feet
            // and head.
            if (x == 0 && z == 0 ? y == 64 || y == 67 : y == 65 || y == 66) level.m_46597_(new BlockPos(x0 + x, y, z0 + z), STONE);
        }
    }

    @Test
    void attackGoalHitsASeenPlayerWithinTenBlocksOffCooldownThenRestsSixtyTicks() throws Exception {
        IntegratedServer game = IntegratedServer.start(new File("target/wraith-attack"));
        ServerPlayer player = playerOnFloor(game);
        SunderedWraithEntity wraith = spawn(game, 3, 65, 0);
        // A huge soul fire cooldown keeps that goal from acting while the attack is tested.
        wraith.setSoulFireCooldown(100_000);
        // Built by hand, so its start check can be probed case by case before any ticking.
        SunderedWraithAttackGoal goal = new SunderedWraithAttackGoal(wraith);
        assertFalse(goal.m_8036_(), "no target");
        // A second wraith of the same type serves as a target that is not a player.
        wraith.m_6710_((SunderedWraithEntity) wraith.m_6095_().m_20615_(game.m_129783_()));
        assertFalse(goal.m_8036_(), "not a player");
        wraith.m_6710_(player);
        assertTrue(goal.m_8036_());
        wraith.setAttackCooldown(1);
        assertFalse(goal.m_8036_(), "cooling down");
        wraith.setAttackCooldown(0);
        wraith.setAnimationState(SunderedWraithEntity.ANIMATION_SUMMON_SOUL_FIRE);
        assertFalse(goal.m_8036_(), "busy casting");
        wraith.setAnimationState(SunderedWraithEntity.ANIMATION_FLY);
        // A block at (2, 66, 0) sits between the wraith and the player and blocks sight; it is
        // cleared again two lines later.
        game.m_129783_().m_46597_(new BlockPos(2, 66, 0), STONE);
        assertFalse(goal.m_8036_(), "unseen");
        game.m_129783_().m_46597_(new BlockPos(2, 66, 0), Blocks.f_50016_.m_49966_());
        // Over 10 blocks from the wraith spawned at block x 3.
        stand(player, -7.6, 0.5);
        assertFalse(goal.m_8036_(), "beyond 10 blocks");
        stand(player, 0.5, 0.5);

        // The wraith's attack value is read first, so the health loss must match it exactly.
        float damage = (float) wraith.m_21133_(Attributes.f_22281_);
        assertTrue(tickUntil(game, player, 10, () -> player.m_21223_() < 20));
        // 20 minus that damage: the player has no absorption here, so all of it comes off health.
        assertEquals(20 - damage, player.m_21223_(), 1e-4);
        assertEquals(160, player.m_20094_());
        assertEquals(0, player.m_21124_(MobEffects.f_19613_).m_19564_());
        // The wraith is on the positive x side, so being pushed away means a negative x velocity.
        assertTrue(player.m_20184_().f_82479_ < 0, "knocked away from the wraith");
        assertTrue(tickUntil(game, player, 10, () -> !wraith.isAttacking()));
        game.tick(1); // the goal stops on the next AI step
        // The sixty-tick rest, with one tick already spent.
        assertEquals(59, wraith.getAttackCooldown());
        // No attack during the 59 ticks left, then an attack within 5 more.
        assertFalse(tickUntil(game, player, 59, wraith::isAttacking), "resting");
        assertTrue(tickUntil(game, player, 5, wraith::isAttacking));
    }

    @Test
    void soulFireGoalSetsFireOnTheGroundAroundASeenTargetBurnsItThenClearsIt() throws Exception {
        IntegratedServer game = IntegratedServer.start(new File("target/wraith-soul-fire"));
        ServerLevel level = game.m_129783_();
        ServerPlayer player = playerOnFloor(game);
        // Removes the floor along z -1 for x from -1 to 1, which opens pits beside the player.
        for (int x = -1; x <= 1; x++) level.m_46597_(new BlockPos(x, 64, -1), Blocks.f_50016_.m_49966_());
        level.m_46597_(new BlockPos(-1, 62, -1), STONE); // ground 3 below: fire there; none above air 5 deep
        level.m_46597_(new BlockPos(-1, 65, 1), STONE); // a wall two high beside the player: no fire in it
        level.m_46597_(new BlockPos(-1, 66, 1), STONE);
        SunderedWraithEntity wraith = spawn(game, 5, 65, 0);
        // A huge attack cooldown keeps the attack goal out of the way.
        wraith.setAttackCooldown(100_000);
        SunderedWraithSummonSoulFireGoal goal = new SunderedWraithSummonSoulFireGoal(wraith);
        // 200 tries for each case, because the start check may depend on chance.
        assertFalse(startsWithin(goal, 200), "no target");
        wraith.m_6710_(player);
        assertTrue(startsWithin(goal, 200));
        wraith.setSoulFireCooldown(1);
        assertFalse(startsWithin(goal, 200), "cooling down");
        wraith.setSoulFireCooldown(0);
        wraith.setAnimationState(SunderedWraithEntity.ANIMATION_ATTACK);
        assertFalse(startsWithin(goal, 200), "busy attacking");
        wraith.setAnimationState(SunderedWraithEntity.ANIMATION_FLY);
        // At x 21 the wraith is 20.5 from the player at 0.5, beyond 20 blocks.
        wraith.m_6034_(21, 65, 0.5);
        assertFalse(startsWithin(goal, 200), "beyond 20 blocks");
        wraith.m_6034_(5.5, 65, 0.5);
        wraith.m_6710_(null); // its target goal finds the player

        assertTrue(tickUntil(game, player, 200, () -> !soulFires(level).isEmpty()));
        // One fire in the pit at (-1, 63, -1), plus a 3 x 2 patch at y 65 for z 0 and 1, minus the
        // walled spot: 1 + 6 - 1 = 6 blocks. The two deeper pits get none.
        Set<BlockPos> expected = new HashSet<>(Set.of(new BlockPos(-1, 63, -1)));
        for (int x = -1; x <= 1; x++) for (int z = 0; z <= 1; z++) expected.add(new BlockPos(x, 65, z));
        expected.remove(new BlockPos(-1, 65, 1));
        assertEquals(expected, soulFires(level));
        // Within 20 ticks the player, starting from 20, has lost at least 3 health and is burning.
        assertTrue(tickUntil(game, player, 20, () -> player.m_21223_() <= 17 && player.m_20094_() > 0), "burns what stands in it");
        stand(player, 0.5, 50.5); // runs off beyond its follow range: the target is lost, the fire still goes out
        assertTrue(tickUntil(game, player, 70, () -> soulFires(level).isEmpty()));
        assertNull(wraith.m_5448_());
        // The same 159 as in the play test, read once the fires are gone.
        assertEquals(159, wraith.getSoulFireCooldown());
        assertEquals(STONE, level.m_8055_(new BlockPos(-1, 66, 1)), "the wall stands");
    }

    @Test
    void theClientsCopyPlaysTheStateTheServerSwitchesToFromItsStart() throws Exception {
        IntegratedServer game = IntegratedServer.start(new File("target/wraith-sync"));
        ServerPlayer player = game.login("Player");
        stand(player, 0.5, 0.5);
        // 25 blocks away, beyond the 10-block attack reach and the 20-block soul fire reach shown
        // in the goal tests.
        SunderedWraithEntity wraith = spawn(game, 25, 66, 0);
        wraith.m_6710_(player); // too far for its attack and soul fire, too busy to fly around
        // 30 ticks give the client time to receive the wraith before the state is switched on the
        // server.
        game.tick(30);
        wraith.setAnimationState(SunderedWraithEntity.ANIMATION_ATTACK);
        game.tick(1);
        SunderedWraithEntity copy = clientCopy(game, wraith);
        assertEquals(SunderedWraithEntity.ANIMATION_ATTACK, copy.getAnimationState());
        // Progress reads 0.1 after the single tick since the switch, which fits the copy starting
        // the animation from its beginning.
        assertEquals(0.1F, copy.getCurrentAnimationProgress(), 1e-6);
    }

    @Test
    void flyAroundGoalStartsOnlyWhenIdleWithoutTargetAndStopsWhenOneAppears() throws Exception {
        IntegratedServer game = IntegratedServer.start(new File("target/wraith-fly"));
        ServerPlayer player = playerOnFloor(game);
        // Spawned at y 75, well above the floor, with room to fly.
        SunderedWraithEntity wraith = spawn(game, 0, 75, 0);
        // An inner goal class, built for this wraith through the qualified new.
        SunderedWraithEntity.FlyAroundGoal goal = wraith.new FlyAroundGoal(wraith);
        assertTrue(startsWithin(goal, 500));
        wraith.m_6710_(player);
        assertFalse(startsWithin(goal, 500), "has a target");
        wraith.m_6710_(null);
        wraith.setAnimationState(SunderedWraithEntity.ANIMATION_SUMMON_SOUL_FIRE);
        assertFalse(startsWithin(goal, 500), "busy casting");
        wraith.setAnimationState(SunderedWraithEntity.ANIMATION_IDLE);
        // A pending move to (3, 75, 3) blocks the start.
        wraith.m_21566_().m_6849_(3, 75, 3, 1.0);
        assertFalse(startsWithin(goal, 500), "already moving");
        // The move is pointed at the wraith's own spot and the move control is stepped once, which
        // replaces the earlier move before the goal is started by hand.
        wraith.m_21566_().m_6849_(wraith.m_20185_(), wraith.m_20186_(), wraith.m_20189_(), 1.0);
        wraith.m_21566_().m_8126_();

        goal.m_8056_();
        assertEquals(SunderedWraithEntity.ANIMATION_FLY, wraith.getAnimationState());
        // Starting the goal chose a destination, so the move control now has a position it is
        // heading for.
        assertTrue(wraith.m_21566_().m_24995_(), "flies to an air block");
        wraith.m_6710_(player);
        // With a target set, the continue check fails, and stopping the goal puts the wraith back
        // to idle.
        assertFalse(goal.m_8045_());
        goal.m_8041_();
        assertEquals(SunderedWraithEntity.ANIMATION_IDLE, wraith.getAnimationState());
    }
}
