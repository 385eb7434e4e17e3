// Stand-in of Minecraft/Forge for running Selrorio: where world rendering would put its vertices (nothing is drawn).
package net.minecraft.client.renderer;

/**
 * Lacks Minecraft's getBuffer method.
 */
public interface MultiBufferSource {
}
