// Stand-in of Minecraft/Forge for running Selrorio: moves a mob toward its wanted position at its movement speed.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class MoveControl {
    protected final Mob f_24974_;
    private double wantedX, wantedY, wantedZ, speed;
    private boolean hasWanted;

    public MoveControl(Mob mob) {
        this.f_24974_ = mob;
    }

    public void m_6849_(double x, double y, double z, double speed) {
        this.wantedX = x;
        this.wantedY = y;
        this.wantedZ = z;
        this.speed = speed;
        this.hasWanted = true;
    }

    public boolean m_24995_() {
        return hasWanted;
    }

    protected Attribute speedAttribute() {
        return Attributes.f_22279_;
    }

    /**
     * Sets velocity along a straight line to the wanted point, vertical part included; Minecraft
     * walks the mob and climbs by jumping.
     */
    public void m_8126_() {
        if (!hasWanted) return;
        double dx = wantedX - f_24974_.m_20185_(), dy = wantedY - f_24974_.m_20186_(), dz = wantedZ - f_24974_.m_20189_();
        double distance = Math.sqrt(dx * dx + dy * dy + dz * dz);
        double step = speed * f_24974_.m_21133_(speedAttribute()) * 0.1;
        if (distance < 0.5 || step <= 0) {
            hasWanted = false;
            return;
        }
        step = Math.min(step, distance);
        f_24974_.m_20334_(dx / distance * step, dy / distance * step, dz / distance * step);
        f_24974_.m_146922_((float) Math.toDegrees(Math.atan2(-dx, dz)));
    }
}
