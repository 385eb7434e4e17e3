// Stand-in of Minecraft/Forge for running Selrorio: sound categories.
package net.minecraft.sounds;

/**
 * Only two of Minecraft's sound categories.
 */
public enum SoundSource {
    HOSTILE, PLAYERS
}
