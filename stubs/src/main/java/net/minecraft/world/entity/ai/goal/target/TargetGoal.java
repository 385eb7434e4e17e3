// Stand-in of Minecraft/Forge for running Selrorio: a goal that sets the mob's target and keeps it while it is alive, in range and (if asked) seen or lately seen.
package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;

public abstract class TargetGoal extends Goal {
    protected final Mob f_26135_;
    protected final boolean f_26136_;
    private int unseenTicks;

    protected TargetGoal(Mob mob, boolean mustSee) {
        this.f_26135_ = mob;
        this.f_26136_ = mustSee;
        this.m_7021_(EnumSet.of(Flag.TARGET));
    }

    protected double m_7623_() {
        return f_26135_.m_21133_(Attributes.f_22277_);
    }

    /** Keeps the target while it is alive and in range; one out of sight is kept for 60 ticks (unseenMemoryTicks). */
    @Override
    public boolean m_8045_() {
        LivingEntity target = f_26135_.m_5448_();
        // Minecraft also drops allied targets and invulnerable players; this stub keeps them.
        if (target == null || !target.m_6084_() || f_26135_.m_20280_(target) > m_7623_() * m_7623_()) return false;
        if (f_26136_ && !f_26135_.m_142582_(target)) return ++unseenTicks <= 60;
        unseenTicks = 0;
        return true;
    }

    @Override
    public void m_8041_() {
        unseenTicks = 0;
        f_26135_.m_6710_(null);
    }
}
