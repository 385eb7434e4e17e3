// Stand-in of Minecraft/Forge for running Selrorio: a mob: goals and targets, move and look controls, spawn finalizing, XP reward.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

public abstract class Mob extends LivingEntity {
    protected int f_21364_;
    protected LookControl f_21365_;
    protected MoveControl f_21342_;
    public final GoalSelector f_21345_ = new GoalSelector();
    public final GoalSelector f_21346_ = new GoalSelector();
    private LivingEntity target;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.f_21365_ = new LookControl(this);
        this.f_21342_ = new MoveControl(this);
        if (level != null && !level.m_5776_()) this.m_8099_();
    }

    public static AttributeSupplier.Builder m_21552_() {
        return LivingEntity.m_21183_().m_22268_(Attributes.f_22277_, 16.0);
    }

    protected void m_8099_() {
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
    }

    /**
     * Returns the data untouched; the game also adds a random follow-range bonus and rolls
     * left-handedness.
     */
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType spawnType,
                                  SpawnGroupData spawnData, CompoundTag tag) {
        return spawnData;
    }

    @Override
    public int m_213860_() {
        return f_21364_;
    }

    public LivingEntity m_5448_() {
        return target;
    }

    public void m_6710_(LivingEntity target) {
        this.target = target;
    }

    public MoveControl m_21566_() {
        return f_21342_;
    }

    public LookControl m_21563_() {
        return f_21365_;
    }

    @Override
    protected void m_6140_() {
        // Fully ticks both selectors every tick; the game alternates with ticking only running
        // goals, and also ticks navigation and jumping.
        f_21346_.m_25373_();
        f_21345_.m_25373_();
        f_21342_.m_8126_();
        f_21365_.m_8128_();
    }

    protected SoundEvent m_7515_() {
        return null;
    }

    public boolean m_8023_() {
        return false;
    }

    public boolean m_6785_(double distanceSqr) {
        return true;
    }
}
