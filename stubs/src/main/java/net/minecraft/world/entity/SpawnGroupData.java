// Stand-in of Minecraft/Forge for running Selrorio: data shared by a group of spawned mobs.
package net.minecraft.world.entity;

public interface SpawnGroupData {
}
