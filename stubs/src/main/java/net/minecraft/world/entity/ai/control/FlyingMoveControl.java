// Stand-in of Minecraft/Forge for running Selrorio: moves a flying mob at its flying speed, without gravity.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class FlyingMoveControl extends MoveControl {
    public FlyingMoveControl(Mob mob, int maxTurn, boolean hoversInPlace) {
        // maxTurn and hoversInPlace are ignored, unlike Minecraft.
        super(mob);
    }

    @Override
    protected Attribute speedAttribute() {
        return Attributes.f_22280_;
    }

    @Override
    public void m_8126_() {
        if (m_24995_()) f_24974_.m_20242_(true);
        super.m_8126_();
    }
}
