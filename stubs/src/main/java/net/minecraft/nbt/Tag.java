// Stand-in of Minecraft/Forge for running Selrorio: an NBT value (compound, list, string or number).
package net.minecraft.nbt;

/**
 * Empty, unlike Minecraft's Tag with its id, write and copy.
 */
public interface Tag {
}
