// Stand-in of Minecraft/Forge for running Selrorio: an entity's animation clock, started at a tick or stopped.
package net.minecraft.world.entity;

public class AnimationState {
    private boolean started;
    private int startTick;

    /** animateWhen: runs (from this tick, if it was stopped) while the condition holds, else stops */
    public void m_246184_(boolean condition, int tickCount) {
        if (!condition) m_216973_();
        else if (!started) m_216977_(tickCount);
    }

    public void m_216977_(int tickCount) {
        started = true;
        startTick = tickCount;
    }

    public void m_216973_() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }

    /** Seconds since the start at the given age in ticks (partial tick included) */
    public float getElapsedSeconds(float ageInTicks) {
        return Math.max(0.0F, ageInTicks - startTick) / 20.0F;
    }
}
