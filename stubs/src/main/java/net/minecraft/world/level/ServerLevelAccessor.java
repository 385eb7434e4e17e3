// Stand-in of Minecraft/Forge for running Selrorio: access to a server level, as handed to spawn finalizing.
package net.minecraft.world.level;

import net.minecraft.server.level.ServerLevel;

public interface ServerLevelAccessor {
    ServerLevel m_6018_();
}
