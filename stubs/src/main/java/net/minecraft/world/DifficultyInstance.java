// Stand-in of Minecraft/Forge for running Selrorio: the local difficulty passed to spawn finalizing.
package net.minecraft.world;

public class DifficultyInstance {
}
