/*
 * A flying hostile mob whose goals, synced data and per-tick logic work together. m_8099_ installs
 * its movement and target goals, and the synced entries carry animation state, charging and
 * casting flags to clients. m_8119_ runs once per tick: it counts cooldowns down, moves the wraith
 * next to a target it can no longer see (server only), and returns timed attack states to flying
 * once their tick count passes. Every state change resets stateTimer, which the progress and
 * completion helpers read. FlyAroundGoal wanders between random air blocks while there is no
 * target, and the NBT methods round-trip the cooldowns and synced values.
 */
package com.selrorio.entity;

import com.selrorio.Selrorio;
import com.selrorio.entity.ai.SunderedWraithAttackGoal;
import com.selrorio.entity.ai.SunderedWraithSummonSoulFireGoal;
import com.selrorio.stats.PlayerStats;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.AnimationState;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.FlyingMoveControl;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class SunderedWraithEntity extends Monster {
    // Animation state tracking
    private static final EntityDataAccessor<Integer> ANIMATION_STATE = SynchedEntityData.m_135353_(SunderedWraithEntity.class, EntityDataSerializers.f_135028_);
    /**
     * setCharging is the only writer shown here. In m_8119_, the ANIMATION_FLY_TO_PLAYER case
     * drops back to flying as soon as this reads false.
     */
    private static final EntityDataAccessor<Boolean> IS_CHARGING = SynchedEntityData.m_135353_(SunderedWraithEntity.class, EntityDataSerializers.f_135035_);
    /**
     * Only stored, synced and saved here; getCurrentAnimationProgress computes its own progress
     * from stateTimer instead.
     */
    private static final EntityDataAccessor<Float> ATTACK_ANIMATION_PROGRESS = SynchedEntityData.m_135353_(SunderedWraithEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Boolean> IS_CASTING_SOUL_FIRE = SynchedEntityData.m_135353_(SunderedWraithEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Float> SOUL_FIRE_CAST_ANIMATION_PROGRESS = SynchedEntityData.m_135353_(SunderedWraithEntity.class, EntityDataSerializers.f_135029_);
    
    // Animation state constants
    public static final int ANIMATION_IDLE = 0;
    /**
     * isAttacking treats ANIMATION_ATTACK and ANIMATION_SUMMON_SOUL_FIRE as attacking, which stops
     * FlyAroundGoal from starting or continuing.
     */
    public static final int ANIMATION_ATTACK = 1;
    public static final int ANIMATION_SUMMON_SOUL_FIRE = 2;
    public static final int ANIMATION_FLY_TO_PLAYER = 3;
    public static final int ANIMATION_FLY = 4;
    
    // Animation states
    public final AnimationState idleAnimationState = new AnimationState();
    public final AnimationState attackAnimationState = new AnimationState();
    public final AnimationState soulFireAnimationState = new AnimationState();
    public final AnimationState flyAnimationState = new AnimationState();
    public final AnimationState flyToPlayerAnimationState = new AnimationState();
    
    // Behavior tracking
    private int attackCooldown = 0;
    /**
     * Both cooldowns drop by one per tick in m_8119_ and stop at 0. Goal classes arm them through
     * the public setters.
     */
    private int soulFireCooldown = 0;
    /**
     * Counts the ticks since the last animation state change. It is incremented on both sides and
     * reset by setAnimationState and, on receipt of a synced change, by m_7350_.
     */
    private int stateTimer = 0;
    /**
     * Not written to NBT, so a reloaded wraith can phase on its first tick.
     */
    private int phaseCooldown = 0; 
    
    // Animation timings (in ticks)
    private static final int ATTACK_ANIMATION_TICKS = 10;
    /**
     * Once stateTimer reaches these counts, m_8119_ switches back to ANIMATION_FLY; at 20 ticks
     * per second, 24 ticks is 1.2 seconds.
     */
    private static final int SOUL_FIRE_ANIMATION_TICKS = 24;

    // Constructor
    public SunderedWraithEntity(EntityType<? extends SunderedWraithEntity> entityType, Level level) {
        super(entityType, level);
        this.f_21364_ = 15; // XP dropped
        this.f_21342_ = new FlyingMoveControl(this, 20, true); // Enable flying
        this.f_21365_ = new LookControl(this);
        // m_8119_ repeats this every tick, so it holds even if something else re-enables gravity.
        this.m_20242_(true); // No gravity
        // This lasts only until the first tick, because m_8119_ sets the same field to true every
        // tick.
        this.f_19794_ = false; // Disable default noclip
    }

    @Override
    protected void m_8099_() {
        // Lower numbers win, so soul fire outranks the melee attack, which outranks wandering.
        this.f_21345_.m_25352_(0, new SunderedWraithSummonSoulFireGoal(this));
        this.f_21345_.m_25352_(1, new SunderedWraithAttackGoal(this));
        this.f_21345_.m_25352_(2, new FlyAroundGoal(this));
        this.f_21345_.m_25352_(3, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.f_21345_.m_25352_(4, new RandomLookAroundGoal(this));
        // The target goals first retaliate against whatever hurt the wraith, then fall back to the
        // nearest player.
        this.f_21346_.m_25352_(0, new HurtByTargetGoal(this));
        this.f_21346_.m_25352_(1, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    public static AttributeSupplier.Builder createSunderedWraithAttributes() {
        // ModEntities.registerAttributes builds these values for the entity type;
        // applyPlayerScaling later reads health and damage back from them.
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 30.0) // Max Health
                .m_22268_(Attributes.f_22279_, 0.5) // Movement Speed
                .m_22268_(Attributes.f_22280_, 1.6) // Flying Speed
                .m_22268_(Attributes.f_22281_, 6.0) // Attack Damage
                .m_22268_(Attributes.f_22277_, 35.0); // Follow Range
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // Every accessor must get a default here before any getter or setter touches it; a fresh
        // wraith starts in the flying state.
        this.f_19804_.m_135372_(ANIMATION_STATE, ANIMATION_FLY); // Start with fly animation
        this.f_19804_.m_135372_(IS_CHARGING, false);
        this.f_19804_.m_135372_(ATTACK_ANIMATION_PROGRESS, 0.0F);
        this.f_19804_.m_135372_(IS_CASTING_SOUL_FIRE, false);
        this.f_19804_.m_135372_(SOUL_FIRE_CAST_ANIMATION_PROGRESS, 0.0F);
    }

    @Override
    public void m_7380_(CompoundTag nbt) {
        super.m_7380_(nbt);
        // stateTimer and phaseCooldown are not saved, so both restart from zero after a reload.
        nbt.m_128405_("AnimationState", this.getAnimationState());
        nbt.m_128379_("IsCharging", this.isCharging());
        nbt.m_128405_("AttackCooldown", this.attackCooldown);
        nbt.m_128405_("SoulFireCooldown", this.soulFireCooldown);
        nbt.m_128350_("AttackAnimationProgress", this.getAttackAnimationProgress());
        nbt.m_128379_("IsCastingSoulFire", this.isCastingSoulFire());
        nbt.m_128350_("SoulFireCastAnimationProgress", this.getSoulFireCastAnimationProgress());
    }

    @Override
    public void m_7378_(CompoundTag nbt) {
        super.m_7378_(nbt);
        // setAnimationState resets stateTimer, so a wraith saved mid-attack replays the full
        // attack duration after loading.
        this.setAnimationState(nbt.m_128451_("AnimationState"));
        this.setCharging(nbt.m_128471_("IsCharging"));
        this.attackCooldown = nbt.m_128451_("AttackCooldown");
        this.soulFireCooldown = nbt.m_128451_("SoulFireCooldown");
        this.setAttackAnimationProgress(nbt.m_128457_("AttackAnimationProgress"));
        this.setCastingSoulFire(nbt.m_128471_("IsCastingSoulFire"));
        this.setSoulFireCastAnimationProgress(nbt.m_128457_("SoulFireCastAnimationProgress"));
    }

    @Override
    public void m_7350_(EntityDataAccessor<?> key) {
        super.m_7350_(key);
        // Only ANIMATION_STATE restarts the timer; updates to the progress and flag entries leave
        // it running.
        if (ANIMATION_STATE.equals(key)) {
            this.stateTimer = 0; // The client's copy restarts its timer with the state the server sent
        }
    }

    // Getters and setters
    public int getAnimationState() {
        return this.f_19804_.m_135370_(ANIMATION_STATE);
    }

    public void setAnimationState(int state) {
        // The timer is reset even when the new state equals the old one, so repeated calls with
        // ANIMATION_FLY restart the looping cycle each time.
        this.f_19804_.m_135381_(ANIMATION_STATE, state);
        this.stateTimer = 0; // Reset state timer when changing states
    }

    public boolean isCharging() {
        return this.f_19804_.m_135370_(IS_CHARGING);
    }

    public void setCharging(boolean charging) {
        this.f_19804_.m_135381_(IS_CHARGING, charging);
    }

    public float getAttackAnimationProgress() {
        return this.f_19804_.m_135370_(ATTACK_ANIMATION_PROGRESS);
    }

    public void setAttackAnimationProgress(float progress) {
        this.f_19804_.m_135381_(ATTACK_ANIMATION_PROGRESS, progress);
    }
    
    // Soul Fire special attack animation getters/setters
    public boolean isCastingSoulFire() {
        return this.f_19804_.m_135370_(IS_CASTING_SOUL_FIRE);
    }
    
    public void setCastingSoulFire(boolean casting) {
        this.f_19804_.m_135381_(IS_CASTING_SOUL_FIRE, casting);
    }
    
    public float getSoulFireCastAnimationProgress() {
        return this.f_19804_.m_135370_(SOUL_FIRE_CAST_ANIMATION_PROGRESS);
    }
    
    public void setSoulFireCastAnimationProgress(float progress) {
        this.f_19804_.m_135381_(SOUL_FIRE_CAST_ANIMATION_PROGRESS, progress);
    }

    public boolean isAttacking() {
        // Reads the synced state, so it gives the same answer on client and server once the state
        // has arrived.
        return this.getAnimationState() == ANIMATION_ATTACK || this.getAnimationState() == ANIMATION_SUMMON_SOUL_FIRE;
    }

    public int getAttackCooldown() {
        return this.attackCooldown;
    }

    public void setAttackCooldown(int cooldown) {
        this.attackCooldown = cooldown;
    }

    public int getSoulFireCooldown() {
        return this.soulFireCooldown;
    }

    public void setSoulFireCooldown(int cooldown) {
        this.soulFireCooldown = cooldown;
    }

    public int getStateTimer() {
        return this.stateTimer;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();

        // Reapplied every tick, overriding the constructor's noclip value of false.
        this.m_20242_(true); // Always no gravity
        this.f_19794_ = true; // Enable noclip

        this.stateTimer++;

        // Phasing runs only on the server side; the same call without the negation gates the
        // client-only particles below.
        if (!this.m_9236_().m_5776_()) {
            // After a phase attempt, the cooldown of 100 drains over the next 100 ticks, so the
            // next check happens on the 101st tick. The cooldown is set even when phase found no
            // free spot.
            if (phaseCooldown > 0) {
                phaseCooldown--;
            } else if (this.m_5448_() != null && !this.m_142582_(this.m_5448_())) {
                // If target is not in line of sight, phase.
                phase();
                phaseCooldown = 100; // 5 second cooldown (20 ticks/sec)
            }
        }

        // Update cooldowns
        if (attackCooldown > 0) {
            // These counters run independently on client and server copies, since they are plain
            // fields rather than synced data.
            attackCooldown--;
        }
        
        if (soulFireCooldown > 0) {
            soulFireCooldown--;
        }

        // State-specific updates
        switch (getAnimationState()) {
            // Leaving the state through setAnimationState zeroes stateTimer, so the flying loop
            // starts from progress 0.
            case ANIMATION_ATTACK:
                if (this.stateTimer >= ATTACK_ANIMATION_TICKS) {
                    setAnimationState(ANIMATION_FLY);
                }
                break;
            case ANIMATION_SUMMON_SOUL_FIRE:
                if (this.stateTimer >= SOUL_FIRE_ANIMATION_TICKS) {
                    setAnimationState(ANIMATION_FLY);
                }
                break;
            // Leaves the charge on either a lost target or a cleared flag. Clearing the flag again
            // covers the case where only the target vanished.
            case ANIMATION_FLY_TO_PLAYER:
                // This state is managed by the goal, just exit if target is lost
                if (this.m_5448_() == null || !isCharging()) {
                    setAnimationState(ANIMATION_FLY);
                    setCharging(false);
                }
                break;
        }

        // Particle effects
        if (this.m_9236_().m_5776_()) {
            // Particles are spawned only on the client.
            addParticleEffects();
        }
    }

    /**
     * Worked values: attack at stateTimer 5 gives 0.5; soul fire at 12 gives 0.5; a looping state
     * at 50 gives 10/40 = 0.25. A state value outside the five constants gives 0.
     */
    public float getCurrentAnimationProgress() {
        float progress = 0;
        
        switch (getAnimationState()) {
            case ANIMATION_ATTACK:
                progress = Math.min(1.0f, (float)stateTimer / ATTACK_ANIMATION_TICKS);
                break;
            case ANIMATION_SUMMON_SOUL_FIRE:
                progress = Math.min(1.0f, (float)stateTimer / SOUL_FIRE_ANIMATION_TICKS);
                break;
            case ANIMATION_IDLE:
            case ANIMATION_FLY:
            case ANIMATION_FLY_TO_PLAYER:
                // Looping animations cycle on the state timer
                progress = (float)(this.stateTimer % 40) / 40.0f; // 2-second loop
                break;
        }
        
        return progress;
    }

    /**
     * Timed states finish at the same tick counts m_8119_ uses to leave them; unknown state values
     * report false.
     */
    public boolean isCurrentAnimationComplete() {
        switch (getAnimationState()) {
            case ANIMATION_ATTACK:
                return stateTimer >= ATTACK_ANIMATION_TICKS;
            case ANIMATION_SUMMON_SOUL_FIRE:
                return stateTimer >= SOUL_FIRE_ANIMATION_TICKS;
            case ANIMATION_IDLE:
            case ANIMATION_FLY:
            case ANIMATION_FLY_TO_PLAYER:
                // Looping animations are never "complete"
                return false;
            default:
                return false;
        }
    }

    private void addParticleEffects() {
        // About one tick in four spawns a particle. The (roll − 0.5) × width offsets centre the
        // spread on the entity, and height is spread over the full body.
        if (this.m_217043_().m_188503_(4) == 0) {
            this.m_9236_().m_7106_(ParticleTypes.f_123745_, 
                this.m_20185_() + (this.m_217043_().m_188500_() - 0.5) * this.m_20205_(),
                this.m_20186_() + this.m_217043_().m_188500_() * this.m_20206_(),
                this.m_20189_() + (this.m_217043_().m_188500_() - 0.5) * this.m_20205_(),
                0.0D, 0.1D, 0.0D);
        }
        
        // Rolls half as often as the first particle, spreads twice as wide and drifts up half as
        // fast.
        if (this.m_217043_().m_188503_(8) == 0) {
            this.m_9236_().m_7106_(ParticleTypes.f_123746_, 
                this.m_20185_() + (this.m_217043_().m_188500_() - 0.5) * this.m_20205_() * 2,
                this.m_20186_() + this.m_217043_().m_188500_() * this.m_20206_(),
                this.m_20189_() + (this.m_217043_().m_188500_() - 0.5) * this.m_20205_() * 2,
                0.0D, 0.05D, 0.0D);
        }
    }

    // Standard entity behaviors
    @Override
    public boolean m_8023_() {
        // No custom persistence required
        return false;
    }

    /**
     * 16384 is 128 × 128, so the argument is compared as a squared distance.
     */
    @Override
    public boolean m_6785_(double distance) {
        // Despawn only when more than 128 blocks away
        return distance > 16384.0D;
    }

    @Override
    protected void m_7840_(double fallDistance, boolean isOnGround, BlockState state, BlockPos position) {
        // No fall handling for flying entities
    }

    @Override
    public boolean m_142535_(float fallDistance, float damageMultiplier, DamageSource damageSource) {
        // Completely ignore fall damage by returning false
        return false;
    }

    // Sound handling
    @Override
    protected SoundEvent m_7515_() {
        return SoundEvents.f_12499_; // Ambient sound
    }

    @Override
    protected SoundEvent m_7975_(DamageSource damageSource) {
        return SoundEvents.f_12502_; // Hurt sound
    }

    @Override
    protected SoundEvent m_5592_() {
        return SoundEvents.f_12501_; // Death sound
    }

    @Override
    public boolean m_5825_() {
        return true;
    }

    @Override
    protected float m_6121_() {
        return 0.6F;
    }

    @Override
    public boolean m_6673_(DamageSource damageSource) {
        // Adds one damage type to whatever the parent already ignores.
        return super.m_6673_(damageSource) || damageSource.m_276093_(DamageTypes.f_268612_);
    }

    @Override
    public boolean m_142039_() {
        // True for the first 10 ticks of every 20: a tick count of 25 gives remainder 5 (true),
        // and 35 gives 15 (false).
        return this.f_19797_ % 20 < 10;
    }

    // Helper method for animations to know if the entity is in air
    public boolean isInAir() {
        return !this.m_20096_();
    }

    // Custom flying AI that makes the wraith patrol between blocks
    public class FlyAroundGoal extends Goal {
        private final SunderedWraithEntity wraith;
        private BlockPos targetBlock = null;
        private int idleTicks = 0;
        
        public FlyAroundGoal(SunderedWraithEntity wraith) {
            this.wraith = wraith;
            // With only the MOVE flag, this goal competes just with other goals that claim
            // movement.
            this.m_7021_(EnumSet.of(Goal.Flag.MOVE));
        }
        
        @Override
        public boolean m_8036_() {
            // The final 1-in-20 roll means a wraith with nothing to do usually waits several
            // checks before it starts wandering.
            return this.wraith.m_5448_() == null && 
                   !this.wraith.isAttacking() && 
                   !this.wraith.m_21566_().m_24995_() &&
                   this.wraith.m_217043_().m_188503_(20) == 0; // Only start sometimes
        }
        
        @Override
        public boolean m_8045_() {
            // Also ends once targetBlock is null, which happens when m_8056_ found no air block.
            // m_8041_ then sets the idle state.
            return this.wraith.m_5448_() == null && 
                   !this.wraith.isAttacking() && 
                   this.targetBlock != null && 
                   !this.wraith.m_20183_().m_123314_(this.targetBlock, 1.0D);
        }
        
        @Override
        public void m_8056_() {
            this.idleTicks = 0;
            // Select a random nearby position that has air
            this.targetBlock = getRandomNearbyAirBlock(this.wraith.m_20183_(), 10, 5);
            if (this.targetBlock != null) {
                // Moving to the block's centre (+0.5 on each axis) keeps the wraith from aiming at
                // a block corner.
                this.wraith.m_21566_().m_6849_(
                    this.targetBlock.m_123341_() + 0.5D,
                    this.targetBlock.m_123342_() + 0.5D,
                    this.targetBlock.m_123343_() + 0.5D,
                    1.0D // Normal speed
                );
                this.wraith.setAnimationState(ANIMATION_FLY);
            } else {
                // If we couldn't find a place to fly to, stay idle
                this.wraith.setAnimationState(ANIMATION_IDLE);
            }
        }
        
        @Override
        public void m_8041_() {
            // Going through setAnimationState also zeroes stateTimer for the idle loop.
            this.targetBlock = null;
            this.wraith.setAnimationState(ANIMATION_IDLE);
        }
        
        @Override
        public void m_8037_() {
            // While still travelling, a 1-in-60 roll each tick picks a fresh destination. If none
            // is found, the current move simply continues.
            if (this.targetBlock != null && !this.wraith.m_20183_().m_123314_(this.targetBlock, 1.0D)
                    && this.wraith.m_21566_().m_24995_()) {
                // Occasionally change direction for more natural movement
                if (this.wraith.m_217043_().m_188503_(60) == 0) {
                    BlockPos newTarget = getRandomNearbyAirBlock(this.wraith.m_20183_(), 10, 5);
                    if (newTarget != null) {
                        this.targetBlock = newTarget;
                        this.wraith.m_21566_().m_6849_(
                            this.targetBlock.m_123341_() + 0.5D,
                            this.targetBlock.m_123342_() + 0.5D,
                            this.targetBlock.m_123343_() + 0.5D,
                            1.0D
                        );
                        this.wraith.setAnimationState(ANIMATION_FLY);
                    }
                }
            } else {
                // Reached the destination or stopped moving, select a new one soon
                this.idleTicks++;
                // After 11 ticks of being stopped or at the destination, a new destination is
                // chosen and the counter restarts.
                if (this.idleTicks > 10) {
                    this.targetBlock = getRandomNearbyAirBlock(this.wraith.m_20183_(), 10, 5);
                    this.idleTicks = 0;
                    if (this.targetBlock != null) {
                        this.wraith.m_21566_().m_6849_(
                            this.targetBlock.m_123341_() + 0.5D,
                            this.targetBlock.m_123342_() + 0.5D,
                            this.targetBlock.m_123343_() + 0.5D,
                            1.0D
                        );
                        this.wraith.setAnimationState(ANIMATION_FLY);
                    } else {
                        this.wraith.setAnimationState(ANIMATION_IDLE);
                    }
                }
            }
        }
        
        private BlockPos getRandomNearbyAirBlock(BlockPos center, int horizontalRadius, int verticalRadius) {
            // If all 30 samples fail, null is returned and the callers fall back to the idle
            // state.
            for (int i = 0; i < 30; i++) { // Try up to 30 times to find a valid block
                // Random spherical coordinates
                double theta = this.wraith.m_217043_().m_188500_() * Math.PI * 2;
                double phi = this.wraith.m_217043_().m_188500_() * Math.PI;
                // Example: r = 10, phi = π/2 and theta = 0 give an x offset of 10 and a z offset
                // of 0; y is drawn separately within ±5.
                double r = this.wraith.m_217043_().m_188500_() * horizontalRadius;

                int x = center.m_123341_() + (int) Math.round(r * Math.sin(phi) * Math.cos(theta));
                int y = center.m_123342_() + (int) Math.round((this.wraith.m_217043_().m_188500_() - 0.5D) * 2 * verticalRadius); // Random height
                int z = center.m_123343_() + (int) Math.round(r * Math.sin(phi) * Math.sin(theta));

                BlockPos randomPos = new BlockPos(x, y, z);

                // Both the chosen block and the one above it must pass the check, giving the
                // wraith two free blocks of height.
                if (this.wraith.m_9236_().m_46859_(randomPos) && this.wraith.m_9236_().m_46859_(randomPos.m_7494_())) {
                    return randomPos;
                }
            }
            return null;
        }
    }

    private void phase() {
        LivingEntity target = this.m_5448_();
        if (target == null) {
            return;
        }

        BlockPos targetPos = target.m_20183_();
        // Samples up to 10 offsets around the target's block: x and z between -2 and 2, y between
        // -1 and 1.
        for (int i = 0; i < 10; i++) { // Try 10 times to find a spot
            BlockPos pos = targetPos.m_7918_(
                this.f_19796_.m_216332_(-2, 2),
                this.f_19796_.m_216332_(-1, 1),
                this.f_19796_.m_216332_(-2, 2)
            );

            // Unlike the wandering search, only the landing block is checked, not the one above
            // it.
            if (this.m_9236_().m_46859_(pos)) {
                // x and z are centred on the block while y stays at its floor. The sound below
                // plays at the new spot, and the loop stops at the first success; if every sample
                // fails, the wraith stays put.
                this.m_6021_(pos.m_123341_() + 0.5D, pos.m_123342_(), pos.m_123343_() + 0.5D);
                this.m_9236_().m_6263_(null, pos.m_123341_() + 0.5D, pos.m_123342_() + 0.5D, pos.m_123343_() + 0.5D, SoundEvents.f_11852_, SoundSource.HOSTILE, 1.0F, 1.0F);
                break;
            }
        }
    }
    private void applyPlayerScaling() {
        if (this.m_9236_().m_5776_()) {
            return; // Only run on the server
        }

        List<Player> nearbyPlayers = new ArrayList<>();
        for (Player player : this.m_9236_().m_6907_()) {
            // 64.0 * 64.0 = 4096 is compared against a squared distance, giving a 64-block radius.
            if (player.m_20280_(this) <= 64.0 * 64.0) { // Check within a 64-block radius
                nearbyPlayers.add(player);
            }
        }

        if (nearbyPlayers.isEmpty()) {
            return;
        }

        int totalPlayerLevel = 0;
        for (Player player : nearbyPlayers) {
            PlayerStats stats = Selrorio.getPlayerStats(player);
            if (stats != null) {
                // Players whose stats are null still count in the divisor below, so they pull the
                // average down as level 0.
                totalPlayerLevel += stats.getLevel();
            }
        }

        // Example: levels 10 and 20 average 15; the ±3 variance then gives an effective level of
        // 12 to 18, floored at 1.
        double averagePlayerLevel = (double) totalPlayerLevel / nearbyPlayers.size();

        // Add a level variance
        Random random = new Random();
        int levelModifier = random.nextInt(7) - 3; // -3 to +3
        double effectiveLevel = Math.max(1, averagePlayerLevel + levelModifier);

        // Scale stats
        double healthScaleFactor = 1.0 + (effectiveLevel * 0.05);
        // At effective level 15, health scales by 1.75 (30 becomes 52.5) and damage by 1.45 (6
        // becomes 8.7).
        double damageScaleFactor = 1.0 + (effectiveLevel * 0.03);

        AttributeInstance maxHealthAttribute = this.m_21051_(Attributes.f_22276_);
        if (maxHealthAttribute != null) {
            double baseHealth = maxHealthAttribute.m_22115_();
            maxHealthAttribute.m_22100_(baseHealth * healthScaleFactor);
            // Sets current health to the new maximum, so the scaled wraith starts at full health.
            this.m_21153_((float) maxHealthAttribute.m_22115_());
        }

        AttributeInstance attackDamageAttribute = this.m_21051_(Attributes.f_22281_);
        if (attackDamageAttribute != null) {
            double baseDamage = attackDamageAttribute.m_22115_();
            attackDamageAttribute.m_22100_(baseDamage * damageScaleFactor);
        }
    }
}
