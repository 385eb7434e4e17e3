// Stand-in of Minecraft/Forge for running Selrorio: turns a mob toward what it looks at.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

public class LookControl {
    private final Mob mob;
    private double wantedX, wantedY, wantedZ;
    private boolean lookAtRequested;

    public LookControl(Mob mob) {
        this.mob = mob;
    }

    public void m_24960_(Entity entity, float yMaxRotSpeed, float xMaxRotAngle) {
        m_24946_(entity.m_20185_(), entity.m_146892_().f_82480_, entity.m_20189_());
    }

    public void m_24946_(double x, double y, double z) {
        this.wantedX = x;
        this.wantedY = y;
        this.wantedZ = z;
        this.lookAtRequested = true;
    }

    /**
     * Sets body yaw and pitch at once, ignoring the speed limits; Minecraft turns the head within
     * them.
     */
    public void m_8128_() {
        if (!lookAtRequested) return;
        lookAtRequested = false;
        double dx = wantedX - mob.m_20185_(), dy = wantedY - mob.m_146892_().f_82480_, dz = wantedZ - mob.m_20189_();
        mob.m_146922_((float) Math.toDegrees(Math.atan2(-dx, dz)));
        mob.m_146926_((float) -Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz))));
    }
}
