// Stand-in of Minecraft/Forge for running Selrorio: the mark of a mob hostile to players.
package net.minecraft.world.entity.monster;

public interface Enemy {
}
