// Stand-in of Minecraft/Forge for running Selrorio: the mod-bus event of client setup.
package net.minecraftforge.fml.event.lifecycle;

public class FMLClientSetupEvent extends ParallelDispatchEvent {
}
