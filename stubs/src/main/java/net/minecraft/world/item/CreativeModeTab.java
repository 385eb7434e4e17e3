// Stand-in of Minecraft/Forge for running Selrorio: a creative inventory tab.
package net.minecraft.world.item;

public class CreativeModeTab {
}
