// Stand-in of Minecraft/Forge for running Selrorio: GL render state; nothing to set when drawing into an image.
package com.mojang.blaze3d.systems;

public class RenderSystem {
    /**
     * These are empty here; the game's calls change GL state.
     */
    public static void enableBlend() {
    }

    public static void defaultBlendFunc() {
    }

    public static void backupProjectionMatrix() {
    }

    public static void restoreProjectionMatrix() {
    }
}
