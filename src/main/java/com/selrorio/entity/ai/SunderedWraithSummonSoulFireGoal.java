/*
 * Runs the wraith's soul-fire cast against a target within squared distance 400 (20 blocks). It
 * begins only when the cooldown is clear, no attack is underway and a 10-in-60 random roll passes.
 * During the SUMMON_SOUL_FIRE animation the wraith holds still and emits particles, and at state
 * timer 22 it places Blocks.f_50084_ on up to nine ground spots around the target. After the
 * animation changes, effectTime counts down from 60 while tickSoulFire hurts living entities in
 * those blocks. m_8041_ sets a 160 cooldown and removes the placed blocks, so soulFirePositions
 * carries state from placement to removal.
 */
package com.selrorio.entity.ai;

import com.selrorio.entity.SunderedWraithEntity;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class SunderedWraithSummonSoulFireGoal extends Goal {
    private final SunderedWraithEntity wraith;
    private int effectTime;
    /**
     * Filled by generateSoulFirePositions and read by the execute, tick and cleanup steps; it is
     * cleared on start and in cleanup so spots from an earlier cast are not carried over.
     */
    private List<BlockPos> soulFirePositions;
    private boolean hasExecutedAttack;

    public SunderedWraithSummonSoulFireGoal(SunderedWraithEntity wraith) {
        this.wraith = wraith;
        this.soulFirePositions = new ArrayList<>();
        this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        LivingEntity target = wraith.m_5448_();
        return target != null && target.m_6084_()
            && wraith.m_142582_(target)
            && wraith.getSoulFireCooldown() <= 0
            && !wraith.isAttacking()
            && wraith.m_20280_(target) <= 400
            && wraith.m_217043_().m_188503_(60) < 10;
    }

    @Override
    public boolean m_8045_() {
        // Stays true after the animation ends while effectTime remains, so the damage phase
        // outlasts the cast.
        return wraith.getAnimationState() == SunderedWraithEntity.ANIMATION_SUMMON_SOUL_FIRE || effectTime > 0;
    }

    @Override
    public void m_8056_() {
        LivingEntity target = wraith.m_5448_();
        if (target != null) {
            wraith.setAnimationState(SunderedWraithEntity.ANIMATION_SUMMON_SOUL_FIRE);
            wraith.setCastingSoulFire(true);
            wraith.setSoulFireCastAnimationProgress(0.0f);
            // Damage-phase length in ticks; it is decremented only in the else branch of m_8037_,
            // so tickSoulFire runs at most 60 times.
            this.effectTime = 60;
            this.hasExecutedAttack = false;
            this.soulFirePositions.clear();
            
            wraith.m_5496_(SoundEvents.f_12563_, 0.8F, 1.5F);
        }
    }

    @Override
    public void m_8041_() {
        wraith.setSoulFireCooldown(160);
        wraith.setCastingSoulFire(false);
        wraith.setSoulFireCastAnimationProgress(0.0f);
        this.effectTime = 0;
        this.hasExecutedAttack = false;
        cleanupSoulFire();
    }

    @Override
    public void m_8037_() {
        LivingEntity target = wraith.m_5448_();
        if (target != null) wraith.m_21563_().m_24960_(target, 30.0F, 30.0F);
        
        // Hold position while casting
        wraith.m_21566_().m_6849_(wraith.m_20185_(), wraith.m_20186_(), wraith.m_20189_(), 0.0D);

        // The two phases never overlap: effectTime is untouched while the cast animation plays.
        if (wraith.getAnimationState() == SunderedWraithEntity.ANIMATION_SUMMON_SOUL_FIRE) {
            wraith.setSoulFireCastAnimationProgress(wraith.getCurrentAnimationProgress());

            if (wraith.m_9236_() instanceof ServerLevel serverLevel) {
                Vec3 pos = wraith.m_20182_();
                // Three particles per tick, spread ±1 block in x and z, with height scaled by
                // m_20206_.
                for (int i = 0; i < 3; i++) {
                    serverLevel.m_8767_(ParticleTypes.f_123746_,
                        pos.f_82479_ + (serverLevel.f_46441_.m_188500_() - 0.5) * 2,
                        pos.f_82480_ + serverLevel.f_46441_.m_188500_() * wraith.m_20206_(),
                        pos.f_82481_ + (serverLevel.f_46441_.m_188500_() - 0.5) * 2,
                        1, 0, 0.1, 0, 0.02);
                }
            }

            // Fires once at timer 22; if the animation ends first, nothing is placed and the
            // damage phase runs over an empty list.
            if (!hasExecutedAttack && wraith.getStateTimer() >= 22) {
                generateSoulFirePositions();
                executeSoulFireAttack();
                hasExecutedAttack = true;
            }
        } else if (effectTime > 0) {
            effectTime--;
            tickSoulFire();
        }
    }

    private void generateSoulFirePositions() {
        Level level = wraith.m_9236_();
        LivingEntity target = wraith.m_5448_();
        if (target == null) return;

        // The target's column comes first, then its eight neighbours, giving at most nine spots;
        // each column has a distinct x or z, so no spot repeats.
        BlockPos playerPos = target.m_20183_();
        BlockPos groundPos = findGroundBlock(level, playerPos);
        if (groundPos != null) {
            soulFirePositions.add(groundPos.m_7494_());
        }

        for (int x = -1; x <= 1; x++) {
            for (int z = -1; z <= 1; z++) {
                if (x == 0 && z == 0) continue;
                BlockPos potentialPos = playerPos.m_7918_(x, 0, z);
                groundPos = findGroundBlock(level, potentialPos);
                if (groundPos != null) {
                    soulFirePositions.add(groundPos.m_7494_());
                }
            }
        }
    }

    /**
     * Scans startPos and the four blocks below it (i = 0 to 4). For example, a target at y=70
     * standing on a block at y=69 yields 69, so fire goes to 70. A target five or more blocks
     * above any block gets null and its column is skipped.
     */
    private BlockPos findGroundBlock(Level level, BlockPos startPos) {
        for (int i = 0; i < 5; i++) {
            BlockPos checkPos = startPos.m_6625_(i);
            if (!level.m_8055_(checkPos).m_60795_()) {
                return level.m_8055_(checkPos.m_7494_()).m_60795_() ? checkPos : null; // none inside a wall
            }
        }
        return null;
    }

    private void executeSoulFireAttack() {
        Level level = wraith.m_9236_();
        if (level instanceof ServerLevel serverLevel) {
            // Blocks are placed only on a ServerLevel, but the sound below plays in either case.
            for (BlockPos pos : soulFirePositions) {
                serverLevel.m_46597_(pos, Blocks.f_50084_.m_49966_());
            }

            for (BlockPos pos : soulFirePositions) {
                serverLevel.m_8767_(ParticleTypes.f_123745_,
                    pos.m_123341_() + 0.5, pos.m_123342_() + 0.1, pos.m_123343_() + 0.5,
                    10, 0.3, 0.1, 0.3, 0.02);
            }
        }

        wraith.m_5496_(SoundEvents.f_11937_, 1.0F, 0.8F);
    }

    private void tickSoulFire() {
        Level level = wraith.m_9236_();
        for (BlockPos pos : soulFirePositions) {
            if (level.m_8055_(pos).m_60713_(Blocks.f_50084_)) {
                AABB box = new AABB(pos);
                // Each block that is still f_50084_ checks its own one-block box, leaving out the
                // wraith; an entity overlapping two boxes gets the 3.0-damage call from each.
                level.m_6443_(LivingEntity.class, box, entity -> entity != wraith && entity.m_6084_())
                    .forEach(entity -> {
                        entity.m_6469_(entity.m_269291_().m_269333_(wraith), 3.0F);
                        entity.m_20254_(3);
                    });
            }
        }
    }

    private void cleanupSoulFire() {
        Level level = wraith.m_9236_();
        for (BlockPos pos : soulFirePositions) {
            // Only spots still holding f_50084_ are reset, so any block changed since placement is
            // left alone.
            if (level.m_8055_(pos).m_60713_(Blocks.f_50084_)) {
                level.m_46597_(pos, Blocks.f_50016_.m_49966_());
            }
        }
        soulFirePositions.clear();
    }
}
