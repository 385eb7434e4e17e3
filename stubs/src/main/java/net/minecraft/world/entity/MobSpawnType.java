// Stand-in of Minecraft/Forge for running Selrorio: why a mob was spawned.
package net.minecraft.world.entity;

/**
 * Minecraft has more spawn reasons, such as SPAWNER.
 */
public enum MobSpawnType {
    NATURAL, SPAWN_EGG
}
