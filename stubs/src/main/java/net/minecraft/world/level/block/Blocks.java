// Stand-in of Minecraft/Forge for running Selrorio: the vanilla blocks the mod places and tests.
package net.minecraft.world.level.block;

public class Blocks {
    public static final Block f_50016_ = new Block();
    public static final Block f_50084_ = new Block();
}
