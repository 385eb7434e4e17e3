// Stand-in of Minecraft/Forge for running Selrorio: which way a message goes.
package net.minecraftforge.network;

public enum NetworkDirection {
    /**
     * Forge also has the login directions.
     */
    PLAY_TO_SERVER, PLAY_TO_CLIENT
}
