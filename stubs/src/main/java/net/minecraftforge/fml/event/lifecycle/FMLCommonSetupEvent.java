// Stand-in of Minecraft/Forge for running Selrorio: the mod-bus event of common setup.
package net.minecraftforge.fml.event.lifecycle;

public class FMLCommonSetupEvent extends ParallelDispatchEvent {
}
