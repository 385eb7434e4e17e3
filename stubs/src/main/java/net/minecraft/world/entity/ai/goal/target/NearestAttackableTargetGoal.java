// Stand-in of Minecraft/Forge for running Selrorio: now and then targets the nearest entity of a kind within follow range.
package net.minecraft.world.entity.ai.goal.target;

import java.util.Comparator;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

public class NearestAttackableTargetGoal<T extends LivingEntity> extends TargetGoal {
    private final Class<T> targetType;
    private LivingEntity target;

    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, boolean mustSee) {
        super(mob, mustSee);
        this.targetType = targetType;
    }

    @Override
    public boolean m_8036_() {
        if (f_26135_.m_217043_().m_188503_(10) != 0) return false;
        // Searches follow range on all axes; Minecraft's box for non-player kinds reaches just
        // four blocks vertically.
        target = f_26135_.m_9236_().m_6443_(targetType, f_26135_.m_20191_().m_82400_(m_7623_()),
                        entity -> entity != f_26135_ && entity.m_6084_() && (!f_26136_ || f_26135_.m_142582_(entity)))
                .stream().min(Comparator.comparingDouble(f_26135_::m_20280_)).orElse(null);
        return target != null;
    }

    @Override
    public void m_8056_() {
        f_26135_.m_6710_(target);
    }
}
