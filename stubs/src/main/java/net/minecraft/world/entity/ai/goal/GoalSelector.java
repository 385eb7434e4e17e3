// Stand-in of Minecraft/Forge for running Selrorio: runs goals by priority: a goal starts when no running goal of equal or better priority holds its flags.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Flags cannot be disabled here, unlike in Minecraft's selector.
 */
public class GoalSelector {
    private final List<Entry> entries = new ArrayList<>();
    private final Map<Goal.Flag, Entry> lockedFlags = new EnumMap<>(Goal.Flag.class);

    public void m_25352_(int priority, Goal goal) {
        entries.add(new Entry(priority, goal));
        // Sorting puts better priorities first, so within one tick they start before worse ones;
        // Minecraft runs goals in insertion order.
        entries.sort(Comparator.comparingInt(entry -> entry.priority));
    }

    public void m_25373_() {
        for (Entry entry : entries) {
            if (entry.running && !entry.goal.m_8045_()) stop(entry);
        }
        for (Entry entry : entries) {
            if (entry.running || !canReplaceAll(entry) || !entry.goal.m_8036_()) continue;
            for (Goal.Flag flag : entry.goal.m_7684_()) {
                Entry holder = lockedFlags.get(flag);
                if (holder != null) stop(holder);
                lockedFlags.put(flag, entry);
            }
            entry.running = true;
            entry.goal.m_8056_();
        }
        for (Entry entry : entries) {
            if (entry.running) entry.goal.m_8037_();
        }
    }

    private boolean canReplaceAll(Entry entry) {
        for (Goal.Flag flag : entry.goal.m_7684_()) {
            Entry holder = lockedFlags.get(flag);
            if (holder != null && (holder.priority <= entry.priority || !holder.goal.m_6767_())) return false;
        }
        return true;
    }

    private void stop(Entry entry) {
        entry.running = false;
        entry.goal.m_8041_();
        lockedFlags.values().removeIf(holder -> holder == entry);
    }

    private static class Entry {
        final int priority;
        final Goal goal;
        boolean running;

        Entry(int priority, Goal goal) {
            this.priority = priority;
            this.goal = goal;
        }
    }
}
