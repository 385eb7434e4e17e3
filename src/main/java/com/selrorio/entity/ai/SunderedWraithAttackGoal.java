/*
 * Runs the wraith's melee strike against a player target. m_8036_ requires a living, visible
 * player within squared distance 100 (10 blocks), no remaining attack cooldown and no attack
 * already underway. m_8056_ sets the ATTACK animation and clears the per-swing flag. Each m_8037_
 * call steers toward the target, mirrors animation progress and, once the state timer reaches 5,
 * lands one hit. m_8045_ holds only while the animation state stays ATTACK, and m_8041_ writes a
 * 60 cooldown and resets progress and the flag.
 */
package com.selrorio.entity.ai;

import com.selrorio.entity.SunderedWraithEntity;

import java.util.EnumSet;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;

public class SunderedWraithAttackGoal extends Goal {
    private final SunderedWraithEntity wraith;
    private final double speed;
    /**
     * Limits each swing to one hit: it is cleared in m_8056_ and m_8041_, and set right after
     * performAttack is called.
     */
    private boolean hasDealtDamage;

    public SunderedWraithAttackGoal(SunderedWraithEntity wraith) {
        this.wraith = wraith;
        this.speed = 1.2D;
        this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        LivingEntity target = wraith.m_5448_();
        // 100 is a squared distance, 10 blocks, the same bound performAttack checks again.
        return target instanceof Player && target.m_6084_()
            && wraith.m_142582_(target)
            && wraith.getAttackCooldown() <= 0
            && !wraith.isAttacking()
            && wraith.m_20280_(target) <= 100;
    }

    @Override
    public boolean m_8045_() {
        return wraith.getAnimationState() == SunderedWraithEntity.ANIMATION_ATTACK;
    }

    @Override
    public void m_8056_() {
        wraith.setAnimationState(SunderedWraithEntity.ANIMATION_ATTACK);
        this.hasDealtDamage = false;
        wraith.setAttackAnimationProgress(0.0f);
        wraith.m_5496_(SoundEvents.f_11705_, 1.0F, 1.0F);
    }

    @Override
    public void m_8041_() {
        // m_8036_ needs this cooldown back at 0 or below before another swing can begin.
        wraith.setAttackCooldown(60);
        wraith.setAttackAnimationProgress(0.0f);
        this.hasDealtDamage = false;
    }

    @Override
    public void m_8037_() {
        LivingEntity target = wraith.m_5448_();
        if (!(target instanceof Player)) return;

        wraith.m_21563_().m_24960_(target, 30.0F, 30.0F);
        
        // Squared distance: beyond 8 blocks, approach from above at full speed
        double distance = wraith.m_20280_(target);
        // 64 squared is 8 blocks; inside that range the wraith heads to the target's own height at
        // 1.2 × 0.6 = 0.72.
        if (distance > 64) {
            wraith.m_21566_().m_6849_(target.m_20185_(), target.m_20186_() + 2, target.m_20189_(), speed);
        } else {
            wraith.m_21566_().m_6849_(target.m_20185_(), target.m_20186_(), target.m_20189_(), speed * 0.6D);
        }

        wraith.setAttackAnimationProgress(wraith.getCurrentAnimationProgress());

        // The hit fires on the first tick the timer is at least 5; the flag stops repeats on later
        // ticks while the timer stays at 5 or more.
        if (!hasDealtDamage && wraith.getStateTimer() >= 5) {
            performAttack(target);
            this.hasDealtDamage = true;
        }
    }

    private void performAttack(LivingEntity target) {
        if (!(target instanceof Player)) return;
        
        // The range is checked again because the target may have moved beyond 10 blocks since the
        // swing began; in that case nothing happens, but the caller still sets hasDealtDamage.
        if (wraith.m_20280_(target) <= 100) {
            float damage = (float)wraith.m_21133_(Attributes.f_22281_);
            target.m_6469_(wraith.m_269291_().m_269104_(wraith, wraith), damage);
            target.m_20254_(8);
            
            target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 100, 0));
            
            // Strength 0.5, with the wraith-minus-target x and z offsets passed as the direction.
            target.m_147240_(
                0.5D,
                wraith.m_20185_() - target.m_20185_(),
                wraith.m_20189_() - target.m_20189_()
            );
            
            wraith.m_5496_(SoundEvents.f_12273_, 1.0F, 1.2F);
        }
    }
}
