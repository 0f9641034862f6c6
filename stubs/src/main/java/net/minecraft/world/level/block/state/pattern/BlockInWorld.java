// Stand-in for Minecraft 26.2: a block position read from a level.
package net.minecraft.world.level.block.state.pattern;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class BlockInWorld {
    private final Level level;
    private final BlockPos pos;

    public BlockInWorld(Level level, BlockPos pos, boolean loadChunks) {
        this.level = level;
        this.pos = pos;
    }

    /**
     * Rereads the level on each call, while the game caches it.
     */
    public BlockState getState() { return level.getBlockState(pos); }

    public Level getLevel() { return level; }
}
