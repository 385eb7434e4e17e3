// Stand-in of Minecraft/Forge for running Selrorio: the bootstrap Mixin looks up before choosing its service.
package net.minecraftforge.fml.loading;

import org.spongepowered.asm.service.IMixinServiceBootstrap;

/** Names {@link FMLMixinService} as the service this host boots; nothing else has to be prepared. */
public class FMLMixinServiceBootstrap implements IMixinServiceBootstrap {
    @Override public String getName() { return "Selrorio FML stand-in"; }
    @Override public String getServiceClassName() { return FMLMixinService.class.getName(); }
    @Override public void bootstrap() { }
}
