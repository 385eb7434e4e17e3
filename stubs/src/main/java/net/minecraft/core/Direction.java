// Stand-in of Minecraft/Forge for running Selrorio: a side of a block, as capability lookups take.
package net.minecraft.core;

public enum Direction {
    DOWN, UP, NORTH, SOUTH, WEST, EAST
}
