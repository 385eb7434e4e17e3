// Stand-in of Minecraft/Forge for running Selrorio: the spawn category of an entity type.
package net.minecraft.world.entity;

/**
 * Minecraft has more categories, such as CREATURE.
 */
public enum MobCategory {
    MONSTER, MISC
}
