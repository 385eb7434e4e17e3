// Stand-in of Minecraft/Forge for running Selrorio: an equipment slot.
package net.minecraft.world.entity;

/**
 * Minecraft also has the four armor slots.
 */
public enum EquipmentSlot {
    MAINHAND, OFFHAND
}
