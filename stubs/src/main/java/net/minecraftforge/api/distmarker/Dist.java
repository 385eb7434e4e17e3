// Stand-in of Minecraft/Forge for running Selrorio: the physical side.
package net.minecraftforge.api.distmarker;

public enum Dist {
    CLIENT, DEDICATED_SERVER
}
