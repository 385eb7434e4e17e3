// Stand-in of Minecraft/Forge for running Selrorio: the state of a block in the level.
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public class BlockState {
    private final Block block;

    public BlockState(Block block) {
        this.block = block;
    }

    public boolean m_60713_(Block block) {
        return this.block == block;
    }

    public boolean m_60795_() {
        // Cave and void air are not air here.
        return block == Blocks.f_50016_;
    }
}
