// Stand-in of Minecraft/Forge for running Selrorio: a capability type, obtained from CapabilityManager.
package net.minecraftforge.common.capabilities;

public class Capability<T> {
    boolean registered;

    public boolean isRegistered() {
        return registered;
    }
}
