// Stand-in of Minecraft/Forge for running Selrorio: a hand.
package net.minecraft.world;

public enum InteractionHand {
    MAIN_HAND, OFF_HAND
}
