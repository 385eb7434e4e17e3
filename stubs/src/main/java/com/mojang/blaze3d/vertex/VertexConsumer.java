// Stand-in of Minecraft/Forge for running Selrorio: where model vertices would go (nothing is drawn).
package com.mojang.blaze3d.vertex;

/**
 * No methods here, unlike the game's VertexConsumer.
 */
public interface VertexConsumer {
}
